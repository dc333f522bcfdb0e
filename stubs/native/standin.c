/* Stand-in for one of the native libraries SearchIndex loads before libmw (pcre, xglib, sigc++, glibmm, sqlite3, boost): none is in the tree, and the stand-in libmw needs none of them, so each is this empty library under its name. */

/* The name the library was built under (build/native.sh passes -DSTANDIN_NAME="..."). */
const char *standin_library_name(void) {
	return STANDIN_NAME;
}
