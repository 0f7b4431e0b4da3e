// Stand-in for io.objectbox.Transaction of ObjectBox 2.8.0. The generated cursors name it in their
// constructors; the in-memory Box of this stand-in serialises writes itself and opens none.
package io.objectbox;

public class Transaction {
}
