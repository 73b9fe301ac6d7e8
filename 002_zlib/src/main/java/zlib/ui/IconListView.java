/*
 * Vertical-only scroll view around an IconDnDPane that forwards icon operations to it. The pane
 * listens to the viewport, so resizing the view recomputes its columns and height for the visible
 * width.
 */
package zlib.ui;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JScrollPane;

/**<pre>
 * IconのListView
 * </pre>
 */
public class IconListView extends JScrollPane{
	protected IconDnDPane m_iconPane=null;
		
	public IconListView(){
		m_iconPane=new IconDnDPane();
		this.setViewportView(m_iconPane);
		this.getViewport().addComponentListener(m_iconPane);
		this.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	}
	
	public IconDnDPane getIconDnDPane(){
		return m_iconPane;
	}
	
	public void addIcon(Image image,Object value){
		m_iconPane.addIcon(image,value);
	}
	
	public void removeAllIcons(){
		m_iconPane.removeAll();
	}

	public Object getSelectedValue(){
		return m_iconPane.getSelectedValue();
	}
	public void setIconMouseListener(MouseListener ml){
		m_iconPane.setIconMouseListener(ml);
	}

	/**
	 * Returns the icons' values in their current display order, skipping children that are not
	 * icons.
	 */
	public Vector getValues(){
		Vector v=new Vector();
		for(int i=0;i<m_iconPane.getComponentCount();i++){
			Component c=m_iconPane.getComponent(i);
			if(c instanceof DraggableIcon){
				DraggableIcon d=(DraggableIcon)c;
				v.add(d.getValue());
			}
		}
		
		return v;
	}
}
