/*
 * Table model whose cell in column n is PageItem.strItem[n], so columns 0 to 2 are the valid ones.
 */
package pagecheck.core;

import zlib.ui.ItemTableModel;

class PageItemTableModel extends ItemTableModel {
	public Object valueMap(Object obj, int columnIndex) {
		PageItem item = (PageItem) obj;
		return item.strItem[columnIndex];
	}

}
