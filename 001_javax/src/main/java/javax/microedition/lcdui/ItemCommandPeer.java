/*
 * Draws nothing and takes no space; each update, including one on every size change, only records
 * the item's command count in fNotVisibleCommandCount.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.FastVector;

class ItemCommandPeer extends ItemPeer {
    int fNotVisibleCommandCount;

    ItemCommandPeer(Item item) {
        super(item);
    }

    void dispose() { }
    void paint(Graphics g) { }
    int getPrefContentWidth() { return 0; }
    int getMinContentWidth() { return 0; }  
    int getMinContentHeight() { return 0; }
      
    void update() {
        FastVector viewables = fItem.fCommands;
        int n = viewables.size();
        
        fNotVisibleCommandCount = n;
    } 

    void sizeChanged(int width, int height) {
        update();
    }
}
