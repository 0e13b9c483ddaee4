package javax.comm;

/**
    The ownership listeners of one port, in the order they were added. Events are fired on a
    copy, so a listener may add or remove listeners while it is called.
*/

class CpoList {

  private CpoListEntry listhead;

  synchronized void add(CommPortOwnershipListener lsnr) {
    CpoListEntry entry = new CpoListEntry(lsnr);
    if (listhead == null) {
      listhead = entry;
    } else {
      CpoListEntry last = listhead;
      while (last.next != null) last = last.next;
      last.next = entry;
    }
  }

  synchronized void remove(CommPortOwnershipListener lsnr) {
    for (CpoListEntry entry = listhead, prev = null; entry != null; prev = entry, entry = entry.next) {
      if (entry.listener == lsnr) {
        entry.bRemoved = true;
        if (prev == null) listhead = entry.next;
        else prev.next = entry.next;
        return;
      }
    }
  }

  synchronized CpoList clonelist() {
    CpoList copy = new CpoList();
    for (CpoListEntry entry = listhead; entry != null; entry = entry.next)
      copy.add(entry.listener);
    return copy;
  }

  synchronized boolean isEmpty() {
    return listhead == null;
  }

  void fireOwnershipEvent(int type) {
    for (CpoListEntry entry = listhead; entry != null; entry = entry.next)
      if (!entry.bRemoved) entry.listener.ownershipChange(type);
  }
}
