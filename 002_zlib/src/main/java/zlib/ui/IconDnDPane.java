/*
 * White, left-flowing panel of DraggableIcon cells that is its own drop target. addIcon scales an
 * image into a bordered icon. drop passes supported transfers to processObjectDnD, which copies
 * icons from another container and moves icons within this one to the cell under the drop point.
 * calcNewSize works out columns and rows and grows the preferred height so an enclosing scroll
 * pane can scroll. Clicking an icon records its value as the selection.
 */
package zlib.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**<pre>
 * DnDするIcon列を受け入れるPane
 * </pre>
 */
public class IconDnDPane extends JPanel implements DragSourceListener,DropTargetListener,ComponentListener,ContainerListener{
	/**
	 * An icon cell is reckoned as ICON_SIZE plus 32 plus the layout gap when sizing the height.
	 */
	public static final int ICON_SIZE=96;
	/**
	 * Columns and rows from calcNewSize. processObjectDnD uses m_gridX to turn a drop point into
	 * an index, and it stays 0 until calcNewSize first runs.
	 */
	private int m_gridX=0,m_gridY=0;
	private FlowLayout m_flowLayout;
	private DropTarget m_dropTarget=null;
	private Object m_selectedIconValue;
	/**
	 * Shared by every icon added here; a click stores that icon's value as the selection.
	 */
	private MouseListener m_mouseListener=new MouseListener(){
		public void mouseClicked(MouseEvent me){
			DraggableIcon d=(DraggableIcon)me.getComponent();
			m_selectedIconValue=d.getValue();
		}
		public void mousePressed(MouseEvent me){}
		public void mouseReleased(MouseEvent me){}
		public void mouseEntered(MouseEvent me){}
		public void mouseExited(MouseEvent me){}
	};
	/**
	 * Optional extra listener; only icons added after setIconMouseListener get it.
	 */
	private MouseListener m_iconMouseListener;
			
	public IconDnDPane(){
		m_flowLayout=new FlowLayout(FlowLayout.LEFT);
		setLayout(m_flowLayout);
		setBackground(Color.white);
		setOpaque(true);
		addContainerListener(this);
		
		m_dropTarget=new DropTarget(this,DnDConstants.ACTION_COPY_OR_MOVE,this,true);
	}
	
	public void componentAdded(ContainerEvent ce){
		System.out.println("add");
		// Only recalculated while showing; otherwise the next componentResized does it.
		if(isShowing())
			calcNewSize(getWidth(),getHeight());
	}
	public void componentRemoved(ContainerEvent ce){
		System.out.println("remove");
		if(isShowing())
			calcNewSize(getWidth(),getHeight());
	}
	
	public void componentHidden(ComponentEvent ce){}
	public void componentMoved(ComponentEvent ce){}
	/**
	 * Uses the size of the event's source, which in IconListView is the viewport, so the pane
	 * follows the visible width.
	 */
	public void componentResized(ComponentEvent ce){
		calcNewSize(ce.getComponent().getWidth(),ce.getComponent().getHeight());
	}
	private void calcNewSize(int width,int height){
		Dimension dim=new Dimension();
		dim.width=width;
		// FlowLayout puts a gap, then each icon ICON_SIZE plus the gap after the last. Example with
		// default hgap 5 and width 400: 395 / 101 gives 3 columns.
		m_gridX=(int)Math.floor((double)(dim.width-m_flowLayout.getHgap())/(m_flowLayout.getHgap()+ICON_SIZE));
		
		// A width narrower than one cell still yields one column, so the division below never
		// divides by zero.
		if(m_gridX==0)m_gridX=1;
		// Example: 7 icons over 3 columns gives ceil(7/3.0)=3 rows.
		m_gridY=(int)Math.ceil(getComponentCount()/(double)m_gridX);

		// With vgap 5 and 3 rows: (96+32+5)*3+5=404. The height is never less than the given
		// height, so the pane fills the view.
		dim.height=(ICON_SIZE+32+m_flowLayout.getVgap())*m_gridY+m_flowLayout.getVgap();
		if(dim.height<height)dim.height=height;
		
		this.setPreferredSize(dim);
		this.setSize(dim);
		System.out.println(dim);
		System.out.println(m_gridX+" "+m_gridY);
		this.doLayout();
	}
	public void componentShown(ComponentEvent ce){}

	public void dragDropEnd(DragSourceDropEvent dsde){
	}
	public void dragEnter(DragSourceDragEvent dsde){}
	public void dragExit(DragSourceEvent dse){}
	public void dragOver(DragSourceDragEvent dsde){}
	public void dropActionChanged(DragSourceDragEvent dsde){}

	public void dragEnter(DropTargetDragEvent dtde){
		dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
	}
	public void drop(DropTargetDropEvent dtde){
		System.out.println("drop ev");
        Transferable t=dtde.getTransferable();
        // Only a transferable reporting COMPONENT_FLAVOR is accepted; anything else completes the
        // drop as failed.
        if(t.isDataFlavorSupported(DraggableIcon.COMPONENT_FLAVOR)){
			dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
			System.out.println("processObjectDnD");
			processObjectDnD(dtde);
        }else{
			dtde.dropComplete(false);
        }
	}
	
	/**
	 * Icon用のComponentを入力して、並べ替えを可能とする
	 */
	public void addIcon(Image image,Object value){
		DraggableIcon label=new DraggableIcon();
		label.setPreferredSize(new Dimension(ICON_SIZE,ICON_SIZE));
		label.setBorder(BorderFactory.createLineBorder(Color.black));
		label.setIcon(new ImageIcon(resizeImage(image,ICON_SIZE)));
		label.setValue(value);
		label.addMouseListener(m_mouseListener);
		if(m_iconMouseListener!=null)
			label.addMouseListener(m_iconMouseListener);
		label.setOpaque(false);
		add(label);
	}
	private static Image resizeImage(Image target,int size){
		double scale=1;
		// Scales by the longer side to fit size by size; for example, 200x100 at 96 gives scale
		// 0.48 and 96x48.
		if(target.getWidth(null)>target.getHeight(null)){
			scale=size/(double)target.getWidth(null);
		}else{
			scale=size/(double)target.getHeight(null);
		}
		
		int dx=(int)(scale*target.getWidth(null)),
		    dy=(int)(scale*target.getHeight(null));
		
		// TYPE_INT_RGB has no alpha, so transparent parts of the source come out black.
		BufferedImage ret=new BufferedImage(dx,dy,BufferedImage.TYPE_INT_RGB);
		Graphics g=ret.getGraphics();
		g.drawImage(target,0,0,dx,dy,null);
		g.dispose();
		return ret;
	}
	
	private void processObjectDnD(DropTargetDropEvent dtde){
		try{
            DraggableIcon jlc=(DraggableIcon)(dtde.getTransferable().getTransferData(DraggableIcon.COMPONENT_FLAVOR));            
			Container pnt=jlc.getParent();
			// A parent other than this pane means the drag came from elsewhere, so a copy is added
			// and the original stays where it is.
			if(pnt!=this){
				DraggableIcon target=new DraggableIcon();
				// The copy takes the dragged icon's picture, frame and value, and this pane's listeners.
				target.setIcon(jlc.getIcon());
				target.setBorder(jlc.getBorder());
				target.setValue(jlc.getValue());
				target.addMouseListener(m_mouseListener);
				if(m_iconMouseListener!=null)
					target.addMouseListener(m_iconMouseListener);
				Point location=dtde.getLocation();
				this.add(target);
				target.setPreferredSize(jlc.getSize());
				target.setLocation(location);
				this.validate();
				dtde.dropComplete(true);
			}else{
				Point location=dtde.getLocation();
				// Example with gaps of 5 and 3 columns: point (210,120) gives a=2, b=1, index 5.
				int a=location.x/(ICON_SIZE+m_flowLayout.getHgap()),
					b=location.y/(ICON_SIZE+m_flowLayout.getVgap());
					
				System.out.println("a="+a+" "+b+" "+(b*m_gridX+a));
				int index=b*m_gridX+a;
				// A point past the last icon becomes -1, which add treats as append.
				if(index>=getComponentCount())
					index=-1;
				
				// The icon is moved only when the target cell holds another icon, or when
				// appending.
				if(index==-1||getComponent(index)!=jlc){
					remove(jlc);
					add(jlc,index);
				}
				dtde.dropComplete(true);
			}
			this.validate();
		}catch(Exception e){
			// Any failure, such as the transfer data failing the cast, reports the drop as failed.
			dtde.dropComplete(false);
		}
	}

	public void dragExit(DropTargetEvent dte){}
	public void dragOver(DropTargetDragEvent dtde){}
	public void dropActionChanged(DropTargetDragEvent dtde){}
	
	public Object getSelectedValue(){return m_selectedIconValue;}
	
	/**
	 * Removes every icon, forgets the selection and redraws the emptied pane.
	 */
	public void removeAll(){
		super.removeAll();
		m_selectedIconValue=null;
		repaint();
	}
	
	public void setIconMouseListener(MouseListener ml){
		m_iconMouseListener=ml;
	}
}
