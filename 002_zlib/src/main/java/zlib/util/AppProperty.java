package zlib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

 /**
 * <p> Title: 設定クラス </p>
 * <p> Description: アプリケーションの設定を管理 </p>
 *
 */
public class AppProperty extends Properties {
    /**
     * プロパティファイルの保存
     * @param fpath File   保存場所
     * @param title String ファイル先頭のコメント
     * @throws IOException IOException
     */
    public void saveProperty(File fpath,String title) throws IOException {
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(fpath);
            store(fout, title);
        }
        catch (IOException ie) {
            throw ie;
        }
        finally {
            if (fout != null) {
                try {
                    fout.close();
                }
                catch (IOException ie) {}
            }
        }
    }

    /**
     * プロパティファイルの読み込み
     * @param fpath File
     * @throws IOException IOException
     */
    public void loadProperty(File fpath) throws IOException {
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(fpath);
            load(fin);
        }
        catch (IOException ie) {
            throw ie;
        }
        finally {
            if (fin != null) {
                try {
                    fin.close();
                }
                catch (IOException ie) {}
            }
        }
    }

    /**
     * 設定ファイルの値をString 型で取得
     * @param label String
     * @param defValue String
     * @return String
     */
    public String getString(String label,String defValue) {
        return getProperty(label, defValue);
    }

    /**
     * 設定ファイルの値をBoolean型で取得
     * @param label String
     * @param defValue boolean
     * @return boolean
     */
    public boolean getBool(String label, boolean defValue) {
        boolean result = defValue;
        String valueStr = getProperty(label);
        if (valueStr == null) return result;

        result = Boolean.valueOf(valueStr);

        return result;
    }

    /**
     * 設定ファイルの値をDouble型で取得
     * @param label String
     * @param defValue double
     * @return double
     */
    public double getDouble(String label, double defValue) {
        double result = defValue;
        String valueStr = getProperty(label);
        if (valueStr == null) return result;

        try {
            result = Double.parseDouble(valueStr);
        } catch (NumberFormatException nfe) {
        }

        return result;
    }

    /**
     * 設定ファイルの値をInt型で取得
     * @param label String
     * @param defValue int
     * @return int
     */
    public int getInt(String label, int defValue) {
        int result = defValue;

        try {
            result = Integer.parseInt(getProperty(label));
        } catch (NumberFormatException nfe) {
        }

        return result;
    }
}
