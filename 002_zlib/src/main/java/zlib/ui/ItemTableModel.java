package zlib.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: デフォルトテーブルモデル </p>
 *
 * <p>Description: インデックスからアイテムへの対応付けが容易</p>
 *
 */
public abstract class ItemTableModel extends MultiColumnTableModel {
    // テーブルのデータを格納するベクタ
    protected List m_itemVec = new ArrayList();

    /**
     * テーブルのセルを編集可能にするか
     * @param row 指定行
     * @param col 指定列
     * @return 編集可能時:true 編集不可能時:false
     */
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    /**
     * インデックス位置の値を表示
     * @param rowIndex 行位置
     * @param columnIndex 列位置
     * @return Object
     */
    public synchronized Object getValueAt(int rowIndex, int columnIndex) {
        return valueMap(m_itemVec.get(rowIndex), columnIndex);
    }

    /**
     * 抽象メソッド
     * @param item Object
     * @param columnIndex int
     * @return Object
     */
    abstract public Object valueMap(Object item, int columnIndex);

    /**
     * テーブルに指定位置に新規データを挿入
     * @param item 新規データ
     * @param index 任意の位置
     */
    public synchronized void insertRow(Object item, int index) {
        m_itemVec.add(index,item);
        fireTableRowsInserted(index,index);
    }


    /**
     * 任意の位置データを取得
     * @param index 任意の位置
     * @return Object 任意のデータ
     */
    public synchronized Object getRow(int index) {
        return m_itemVec.get(index);
    }

    /**
     * 任意の位置に新しいデータをセット
     * @param item 新しいデータ
     * @param index 任意の位置
     */
    public synchronized void setRow(Object item,int index) {
        m_itemVec.set(index,item);
        fireTableRowsUpdated(index,index);
    }

    /**
     * データをセット
     * @param items すべてのデータ
     */
    public synchronized void setRowAll(Object[] items) {
        int loc = m_itemVec.size();
        m_itemVec.clear();
        for(int i=0;i<items.length;i++) {
            m_itemVec.add(items[i]);
        }
        // 行数が変わったときはテーブルに行数から読み直させる
        if(loc == items.length) {
            fireTableRowsUpdated(0,items.length-1);
        } else {
            fireTableDataChanged();
        }
    }

    /**
     * テーブルに新規データを追加
     * @param item 新規データ
     */
    public synchronized void addRow(Object item) {
        insertRow(item,m_itemVec.size());
    }

    /**
     * テーブルの内部データ移動
     * @param fromIndex 移動元
     * @param toIndex 移動先
     */
    public synchronized void moveRow(int fromIndex,int toIndex) {
        Object item = m_itemVec.get(fromIndex);
        removeRow(fromIndex);
        insertRow(item,toIndex);
    }


    /**
     * テーブルデータを削除
     * @param index 任意の位置
     */
    public synchronized void removeRow(int index) {
        m_itemVec.remove(index);
        fireTableRowsDeleted(index,index);
    }

    /**
     * テーブルの全データ削除
     */
    public synchronized void removeAll() {
        int loc = m_itemVec.size();
        if(loc > 0) {
            m_itemVec.clear();
            fireTableRowsDeleted(0,loc-1);
        }
    }

    /**
     * テーブルのデータ数を取得
     * @return int
     */
    public synchronized int getRowCount() {
        return m_itemVec.size();
    }

}
