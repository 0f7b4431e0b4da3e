// Stand-in for Firebase App Indexing's Action: a view of a URL (nothing is reported, so it holds
// nothing).
package com.google.firebase.appindexing;

public class Action {
}
