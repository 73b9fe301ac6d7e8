/*
 * Supplies one label that paints every cell of the page table, recoloring it on each call and
 * returning itself. Row state comes from the ItemTableModel given at construction. Focus handling
 * follows the usual Swing pattern: a border swap, plus focus colors for editable cells.
 */
package pagecheck.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

import pagecheck.core.PageItem;

import zlib.ui.ItemTableModel;

/**
 * Colors rows from PageItem state. Status ERROR is red and unread is orange; otherwise the table
 * background is used. Selection colors take precedence. Focus borders and colors are read from
 * UIManager once, at construction.
 */
class ColoredCellRenderer extends DefaultTableCellRenderer
{
	/**
	 * Rows are looked up with the row index passed to the renderer, so view and model order must
	 * match.
	 */
	private ItemTableModel m_model;
    /**
     * Keeps a 1-pixel margin on each side when a cell lacks focus.
     */
    private final Border NO_FOCUS_BORDER = new EmptyBorder(1, 1, 1, 1);
	private final Border m_focusSelectedCellHighlightBorder;
	private final Border m_focusCellHighlightBorder;
	private final Color m_focusCellForeground;
	private final Color m_focusCellBackground;

	public ColoredCellRenderer( ItemTableModel model )
	{
		m_model = model;
		m_focusSelectedCellHighlightBorder = UIManager.getBorder("Table.focusSelectedCellHighlightBorder");
		m_focusCellHighlightBorder = UIManager.getBorder("Table.focusCellHighlightBorder");
		m_focusCellForeground = UIManager.getColor("Table.focusCellForeground");
		m_focusCellBackground = UIManager.getColor("Table.focusCellBackground");
	}

	/**
	 * Colors and border are set on every call because the same component paints every cell; a
	 * skipped branch would carry over the previous cell's look.
	 */
	public Component getTableCellRendererComponent
		( JTable table, Object value, boolean isSelected, 
		  boolean hasFocus, int row, int column )
	{
		if ( isSelected ) {
			super.setForeground( table.getSelectionForeground() );
			super.setBackground( table.getSelectionBackground() );
		} else {
			super.setForeground( table.getForeground() );
			PageItem pageItem = (PageItem)m_model.getRow( row );
			// ERROR wins over unread, so an unread row in error is red, not orange.
			switch ( pageItem.status ) {
				case PageItem.ERROR:	// エラー
					super.setBackground( Color.RED );
					break;
				default:
					if ( pageItem.unread ) {
						super.setBackground( Color.ORANGE );
					} else {
						super.setBackground( table.getBackground() );
					}
					break;
			}
		}

		if ( hasFocus ) {
			if (isSelected) {
				setBorder( m_focusSelectedCellHighlightBorder );
				// Only editable focused cells switch to the focus colors; read-only cells keep the
				// selection colors.
				if ( table.isCellEditable( row, column ) ) {
					super.setForeground(m_focusCellForeground);
					super.setBackground(m_focusCellBackground);
				}
			} else {
				setBorder(m_focusCellHighlightBorder);
			}
		} else {
			setBorder(NO_FOCUS_BORDER);
		}
		setValue( value );
		// Text sits at the top, so taller rows read from their first line.
		setVerticalAlignment( SwingConstants.TOP );
		return this;
	}
}
