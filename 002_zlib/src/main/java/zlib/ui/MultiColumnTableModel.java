package zlib.ui;

import javax.swing.table.AbstractTableModel;

/**
 * <p>Title: マルチカラムテーブルモデル</p>
 *
 * <p>Description: マルチカラムモデル</p>
 *
 */
public abstract class MultiColumnTableModel extends AbstractTableModel {
    // 列名
    private String[] m_colName = new String[0];

    /**
     * 列の数、列名を指定し変更通知を発行
     * @param colName String[] 列名
     */
    public void setColumn(String[] colName) {
        m_colName = colName;
        fireTableStructureChanged();
    }

    /**
     * 列の名前を返す
     * @param column int 指定列
     * @return String 指定列の列名
     */
    public String getColumnName(int column) {
        return m_colName[column];
    }

    /**
     * 列数を返す
     * @return int 列数
     */
    public int getColumnCount() {
        return m_colName.length;
    }

}
