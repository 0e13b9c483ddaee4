/*
 * Singly linked list node holding one ownership listener; it starts unlinked, with its removed
 * flag false.
 */
package javax.comm;

class CpoListEntry {

  CpoListEntry(CommPortOwnershipListener commportownershiplistener) {
    bRemoved = false;
    listener = commportownershiplistener;
    next = null;
  }

  CpoListEntry next;
  CommPortOwnershipListener listener;
  boolean bRemoved;
}
