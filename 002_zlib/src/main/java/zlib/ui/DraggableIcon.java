/*
 * Centred label that can be dragged and carries an arbitrary value. A drag gesture starts a drag
 * with the label itself as the Transferable and its parent, cast to IconDnDPane, as the drag
 * source listener, so the label must sit inside an IconDnDPane. getTransferData hands back the
 * label itself, whatever flavour is asked for.
 */
package zlib.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;

import javax.swing.JLabel;

/**<pre>
 * DragできるIcon
 * </pre>
 */
class DraggableIcon extends JLabel implements Transferable{
	public static DataFlavor COMPONENT_FLAVOR = 
		new DataFlavor("application/x-java-object","Object");
		
	private boolean m_isResize=true;
	private DragSource dragSource = null;
	private Object m_value = null;
	
	public DraggableIcon(){
		this.setHorizontalAlignment(JLabel.CENTER);
		this.setVerticalAlignment(JLabel.CENTER);
		
		dragSource=new DragSource();
		dragSource.createDefaultDragGestureRecognizer(this, 
			DnDConstants.ACTION_COPY_OR_MOVE, 
			new DragGestureListener(){
				public void dragGestureRecognized(DragGestureEvent dge) {
					dragSource_dragGestureRecognized(dge);
				}
			});
	}
	
	private void dragSource_dragGestureRecognized(DragGestureEvent dge) {
		// Only plain copy or move gestures start a drag; any other action does nothing.
		if(dge.getDragAction()==DnDConstants.ACTION_COPY)
			dge.startDrag(DragSource.DefaultCopyDrop,this,(IconDnDPane)this.getParent());
		else if(dge.getDragAction()==DnDConstants.ACTION_MOVE)
			dge.startDrag(DragSource.DefaultMoveDrop,this,(IconDnDPane)this.getParent());
    }
    
    //Transferable
	public Object getTransferData(DataFlavor df){
		return this;
	}
	public DataFlavor[] getTransferDataFlavors(){
		DataFlavor[] dfs={COMPONENT_FLAVOR};
		return dfs;
	}
	public boolean isDataFlavorSupported(DataFlavor df){
		System.out.println("isDataFlavorSupported "+df.getHumanPresentableName());
		// Flavours are matched by human-presentable name, not MIME type, so any flavour named
		// Object counts.
		if(df.getHumanPresentableName().equals(COMPONENT_FLAVOR.getHumanPresentableName()))
			return true;
		return false;
	}
	
	//WarpされたObject
	public void setValue(Object ob){m_value=ob;}
	public Object getValue(){return m_value;}
}
