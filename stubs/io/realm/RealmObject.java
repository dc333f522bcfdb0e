// Stand-in for Realm's RealmObject, which the registry does not serve as a plain library: the old
// favourites model only extends it; nothing of Realm is used.
package io.realm;

public abstract class RealmObject {
}
