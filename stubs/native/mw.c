/* Stand-in for the older generation's native search index (libmw), which is not in the tree: SearchIndex's JNI functions over the plain text files it deploys. */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

/*
 * The four files native_load gets, all UTF-8 text with one "key<TAB>value" line per entry:
 *   words.dat         word        -> headword id   (every searchable form, e.g. "apples" -> apple's id)
 *   headwordsMap.dat  headword id -> headword      (what find() reports as the headword)
 *   htmlMap.dat       headword id -> definition id (several headwords may share one article)
 *   definitions.db    definition id -> article HTML (one line)
 * Words are matched without regard to ASCII case; suggestions come in that order.
 */

typedef struct {
	const char *key;
	const char *value;
} entry;

typedef struct {
	char *text;
	entry *items;
	size_t count;
} table;

typedef struct {
	pthread_mutex_t lock;
	table words;
	table headwords;
	table html_map;
	table definitions;
} search_index;

static int compare_ids(const void *a, const void *b) {
	return strcmp(((const entry *) a)->key, ((const entry *) b)->key);
}

static int compare_words(const void *a, const void *b) {
	return strcasecmp(((const entry *) a)->key, ((const entry *) b)->key);
}

static void free_table(table *t) {
	free(t->text);
	free(t->items);
	memset(t, 0, sizeof(*t));
}

/* Reads a whole file and splits it into sorted entries; returns 0 on success. */
static int read_table(const char *path, table *t, int (*compare)(const void *, const void *)) {
	FILE *f = fopen(path, "rb");
	long size;
	size_t lines = 0;
	char *p, *end;
	memset(t, 0, sizeof(*t));
	if (f == NULL) {
		return -1;
	}
	if (fseek(f, 0, SEEK_END) != 0 || (size = ftell(f)) < 0 || fseek(f, 0, SEEK_SET) != 0) {
		fclose(f);
		return -1;
	}
	t->text = malloc((size_t) size + 1);
	if (t->text == NULL || fread(t->text, 1, (size_t) size, f) != (size_t) size) {
		fclose(f);
		free_table(t);
		return -1;
	}
	fclose(f);
	t->text[size] = '\0';
	end = t->text + size;
	for (p = t->text; p < end; p++) {
		if (*p == '\n') {
			lines++;
		}
	}
	t->items = calloc(lines + 1, sizeof(entry));
	if (t->items == NULL) {
		free_table(t);
		return -1;
	}
	for (p = t->text; p < end;) {
		char *line = p, *nl = memchr(p, '\n', (size_t) (end - p)), *tab;
		if (nl == NULL) {
			nl = end;
		}
		*nl = '\0';
		if (nl > line && nl[-1] == '\r') {
			nl[-1] = '\0';
		}
		tab = strchr(line, '\t');
		if (tab != NULL && tab > line) {
			*tab = '\0';
			t->items[t->count].key = line;
			t->items[t->count].value = tab + 1;
			t->count++;
		}
		p = nl + 1;
	}
	qsort(t->items, t->count, sizeof(entry), compare);
	return 0;
}

static const char *lookup(const table *t, const char *key, int (*compare)(const void *, const void *)) {
	entry probe = { key, NULL };
	const entry *found = bsearch(&probe, t->items, t->count, sizeof(entry), compare);
	return found != NULL ? found->value : NULL;
}

/* Index of the first word not before the prefix (case-insensitive). */
static size_t lower_bound(const table *t, const char *prefix) {
	size_t lo = 0, hi = t->count;
	while (lo < hi) {
		size_t mid = lo + (hi - lo) / 2;
		if (strcasecmp(t->items[mid].key, prefix) < 0) {
			lo = mid + 1;
		} else {
			hi = mid;
		}
	}
	return lo;
}

static search_index *from_handle(jlong handle) {
	return (search_index *) (intptr_t) handle;
}

static void add_words(JNIEnv *env, search_index *index, const char *prefix, size_t offset, jint limit,
		int prefix_only, jobject list) {
	jclass list_class = (*env)->FindClass(env, "java/util/List");
	jmethodID add;
	size_t i, prefix_len = strlen(prefix);
	jint added = 0;
	if (list_class == NULL) {
		return;
	}
	add = (*env)->GetMethodID(env, list_class, "add", "(Ljava/lang/Object;)Z");
	if (add == NULL) {
		return;
	}
	pthread_mutex_lock(&index->lock);
	for (i = lower_bound(&index->words, prefix) + offset; i < index->words.count && added < limit; i++) {
		const char *word = index->words.items[i].key;
		jstring s;
		if (prefix_only && strncasecmp(word, prefix, prefix_len) != 0) {
			break;
		}
		s = (*env)->NewStringUTF(env, word);
		if (s == NULL) {
			break;
		}
		(*env)->CallBooleanMethod(env, list, add, s);
		(*env)->DeleteLocalRef(env, s);
		if ((*env)->ExceptionCheck(env)) {
			break;
		}
		added++;
	}
	pthread_mutex_unlock(&index->lock);
}

static int set_builder(JNIEnv *env, jobject builder, const char *text) {
	jclass cls = (*env)->FindClass(env, "java/lang/StringBuilder");
	jmethodID set_length, append;
	jstring s;
	if (cls == NULL) {
		return 0;
	}
	set_length = (*env)->GetMethodID(env, cls, "setLength", "(I)V");
	append = (*env)->GetMethodID(env, cls, "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;");
	if (set_length == NULL || append == NULL || (s = (*env)->NewStringUTF(env, text)) == NULL) {
		return 0;
	}
	(*env)->CallVoidMethod(env, builder, set_length, 0);
	(*env)->DeleteLocalRef(env, (*env)->CallObjectMethod(env, builder, append, s));
	(*env)->DeleteLocalRef(env, s);
	return !(*env)->ExceptionCheck(env);
}

JNIEXPORT jlong JNICALL Java_com_jalbenor_search_SearchIndex_native_1new_1search_1index(JNIEnv *env, jclass cls) {
	search_index *index = calloc(1, sizeof(search_index));
	(void) cls;
	if (index == NULL) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/OutOfMemoryError"), "search index");
		return 0;
	}
	pthread_mutex_init(&index->lock, NULL);
	return (jlong) (intptr_t) index;
}

JNIEXPORT void JNICALL Java_com_jalbenor_search_SearchIndex_native_1delete_1search_1index(JNIEnv *env, jclass cls,
		jlong handle) {
	search_index *index = from_handle(handle);
	(void) env;
	(void) cls;
	if (index == NULL) {
		return;
	}
	free_table(&index->words);
	free_table(&index->headwords);
	free_table(&index->html_map);
	free_table(&index->definitions);
	pthread_mutex_destroy(&index->lock);
	free(index);
}

JNIEXPORT void JNICALL Java_com_jalbenor_search_SearchIndex_native_1load(JNIEnv *env, jclass cls, jlong handle,
		jstring headwords_path, jstring words_path, jstring map_path, jstring definitions_path) {
	search_index *index = from_handle(handle);
	jstring paths[4] = { words_path, headwords_path, map_path, definitions_path };
	int (*compares[4])(const void *, const void *) = { compare_words, compare_ids, compare_ids, compare_ids };
	table loaded[4];
	int i, failed = -1;
	char message[1024];
	(void) cls;
	if (index == NULL) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"), "no search index");
		return;
	}
	for (i = 0; i < 4; i++) {
		const char *path = (*env)->GetStringUTFChars(env, paths[i], NULL);
		if (path == NULL) {
			failed = i;
			break;
		}
		if (read_table(path, &loaded[i], compares[i]) != 0) {
			snprintf(message, sizeof(message), "Cannot read %s", path);
			(*env)->ReleaseStringUTFChars(env, paths[i], path);
			failed = i;
			break;
		}
		(*env)->ReleaseStringUTFChars(env, paths[i], path);
	}
	if (failed >= 0) {
		for (i = 0; i < failed; i++) {
			free_table(&loaded[i]);
		}
		if (!(*env)->ExceptionCheck(env)) {
			(*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), message);
		}
		return;
	}
	pthread_mutex_lock(&index->lock);
	free_table(&index->words);
	free_table(&index->headwords);
	free_table(&index->html_map);
	free_table(&index->definitions);
	index->words = loaded[0];
	index->headwords = loaded[1];
	index->html_map = loaded[2];
	index->definitions = loaded[3];
	pthread_mutex_unlock(&index->lock);
}

JNIEXPORT jboolean JNICALL Java_com_jalbenor_search_SearchIndex_native_1find(JNIEnv *env, jclass cls, jlong handle,
		jstring word, jobject headword, jobject html) {
	search_index *index = from_handle(handle);
	const char *w, *id, *head = NULL, *def_id, *article = NULL;
	jboolean found = JNI_FALSE;
	(void) cls;
	if (index == NULL || word == NULL || (w = (*env)->GetStringUTFChars(env, word, NULL)) == NULL) {
		return JNI_FALSE;
	}
	pthread_mutex_lock(&index->lock);
	id = lookup(&index->words, w, compare_words);
	if (id != NULL) {
		head = lookup(&index->headwords, id, compare_ids);
		def_id = lookup(&index->html_map, id, compare_ids);
		article = def_id != NULL ? lookup(&index->definitions, def_id, compare_ids) : NULL;
	}
	if (head != NULL && article != NULL) {
		found = set_builder(env, headword, head) && set_builder(env, html, article) ? JNI_TRUE : JNI_FALSE;
	}
	pthread_mutex_unlock(&index->lock);
	(*env)->ReleaseStringUTFChars(env, word, w);
	return found;
}

JNIEXPORT void JNICALL Java_com_jalbenor_search_SearchIndex_native_1get_1suggestions(JNIEnv *env, jclass cls,
		jlong handle, jstring prefix, jint limit, jobject all) {
	search_index *index = from_handle(handle);
	const char *p;
	(void) cls;
	if (index == NULL || prefix == NULL || (p = (*env)->GetStringUTFChars(env, prefix, NULL)) == NULL) {
		return;
	}
	add_words(env, index, p, 0, limit, 1, all);
	(*env)->ReleaseStringUTFChars(env, prefix, p);
}

JNIEXPORT void JNICALL Java_com_jalbenor_search_SearchIndex_native_1get_1offset_1suggestions(JNIEnv *env, jclass cls,
		jlong handle, jstring prefix, jint offset, jint limit, jobject all) {
	search_index *index = from_handle(handle);
	const char *p;
	(void) cls;
	if (index == NULL || prefix == NULL || offset < 0 || (p = (*env)->GetStringUTFChars(env, prefix, NULL)) == NULL) {
		return;
	}
	/* The words from the prefix's place on, whatever they start with: the caller stops at the first
	 * word that no longer has the prefix. */
	add_words(env, index, p, (size_t) offset, limit, 0, all);
	(*env)->ReleaseStringUTFChars(env, prefix, p);
}
