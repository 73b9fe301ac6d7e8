/*
 * Writes and checks a registration file. store XORs the text with the OS user name and writes it
 * after a 2-byte length. validate(File) reads it back, undoes the XOR, and compares the content's
 * MD5 digest with each held key. hexToBin and binToHex convert between lowercase hex text and
 * bytes, and generate yields an MD5 digest of the kind validate compares.
 */
package zlib.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 *
 * <p> Title: ファイル生成クラス </p>
 *
 */
public class FileGen {
    /**
     * Accepted MD5 digests; a file is valid when its decoded content hashes to any one of them.
     */
    private byte[][] m_keys;
    /**
     * Index i gives the lowercase digit for nibble i, used by binToHex.
     */
    private final static char HEX_CHARS[] = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };


    /**
     * The array is kept as given, not copied.
     */
    public FileGen(byte[][] keys) {
        m_keys = keys;
    }

    /**
     * 書き込み
     * @param path File
     * @param info String
     * @throws IOException IOException
     */
    public void store(File path,String info) throws IOException {
        //暗号化
        byte[] infoByte = userXor(info.getBytes());

        // Layout is a big-endian 2-byte length followed by the XORed bytes; read expects exactly
        // this.
        DataOutputStream dout = null;
        try {
            dout = new DataOutputStream(new FileOutputStream(path));
            dout.writeShort(infoByte.length);
            dout.write(infoByte);
        }
        catch (IOException ie) {
            throw ie;
        }
        finally {
            if (dout != null) {
                try {
                    dout.close();
                }
                catch (IOException ie) {}
            }
        }
    }

    /**
     * 正規登録ファイルが存在すれば true
     * @param path File 登録ファイル
     * @return boolean
     * @throws IOException IOException
     */
    public boolean validate(File path) throws IOException{		
        // A missing file gives null from read, which is reported as false rather than as an
        // exception.
        byte[] regvalid = read(path);
        if (regvalid!=null) {
            return validate(regvalid);
        } else {
            return false;
        }
    }

    /**
     * 登録ファイル読み込み
     * @param path File 登録ファイル
     * @return byte[]
     * @throws IOException IOException
     */
    private byte[] read(File path) throws IOException{
        DataInputStream din = null;
        byte[] info = null;

        try {
            din = new DataInputStream(new FileInputStream(path));
            // The length prefix written by store says how many payload bytes follow.
            short byteLen = din.readShort();
            info = new byte[byteLen];
            // A short read means the file is truncated, so it is rejected with an IOException.
            if (byteLen != din.read(info, 0, byteLen)) {
                throw new IOException("データが壊れています");
            }
        } catch (FileNotFoundException fe) {
            // Only a missing file becomes null; other read errors propagate to the caller.
            return null;
        } catch (IOException ie){
            throw ie;
        } finally {
            if (din != null) {
                try {
                    din.close();
                }
                catch (IOException ie) {}
            }
        }
		
        // XOR is its own inverse, so the same user-name mask that store applied restores the text,
        // but only for the same OS user.
        return userXor(info);
    }


    /**
     * MD5値生成
     * @param value String
     * @return byte[] MD5の値
     */
    public static byte[] generate(String value){
        byte[] digest = null;
        try{
            // Hashes the platform-default-charset bytes; returns null if MD5 is unavailable.
            digest = MessageDigest.getInstance("MD5").digest(value.getBytes());
        } catch(NoSuchAlgorithmException nsae){
            return null;
        }
		
        return digest;
    }

    /**
     * 読み込んだ情報が正規の値か判断
     * @param value byte[] 読み込んだデータ
     * @return boolean
     */
    public boolean validate(byte[] value) {
        byte[] digest = null;

        try {
            // The digest of the decoded bytes is compared with every key; the first match returns
            // true.
            digest = MessageDigest.getInstance("MD5").digest(value);
            for (int i = 0; i < m_keys.length; i++) {
                if (Arrays.equals(m_keys[i], digest)) return true;
            }
        }
        catch (NoSuchAlgorithmException nsae) {
            // Without MD5 nothing can match, so the file counts as not registered.
            return false;
        }

        return false;
    }

    /**
     * OSユーザー名でexclusive
     * @param value byte[]
     * @return byte[]
     */
    private byte[] userXor(byte[] value) {
        // The output has the same length as the input, so the length prefix stays correct.
        byte[] crypted = new byte[value.length];
        byte[] userName = System.getProperty("user.name").getBytes();

        for(int i = 0;i < value.length;i++) {
            // The user name repeats as a mask: with user "ab", byte i uses 'a' when i is even and
            // 'b' when i is odd.
            crypted[i] = (byte)(value[i] ^ userName[i % userName.length]);
        }

        return crypted;
	}


    /**
     * Accepts only 0-9 and lowercase a-f; anything else, uppercase included, gives -1.
     */
    private static int charToInt(char c) {
        int result = -1;
        if ((c >= '0') && (c <= '9'))
            result = c - '0';
        else if ((c >= 'a') && (c <= 'f'))
            result = (c - 'a') + 10;
        return result;
    }

    /**
     * 16進数文字列をバイト文字列に
     *
     * @param hexString 16進数文字列
     * @return バイト文字列
     */
    public static byte[] hexToBin(String hexString) {
        // Odd-length input cannot form whole bytes, so it yields an empty array, as does any
        // invalid digit.
        if ((hexString.length() % 2) != 0)
            return new byte[0];

        byte newString[] = new byte[hexString.length() / 2];

        for (int i = 0; i < newString.length; i++) {
            int c1 = charToInt(hexString.charAt(i * 2));
            if (c1 == -1)
                return new byte[0];
            int c2 = charToInt(hexString.charAt((i * 2) + 1));
            if (c2 == -1)
                return new byte[0];
            // The high digit goes in the top nibble: "1f" gives (1<<4)|15 = 0x1f = 31.
            newString[i] = (byte)((c1 << 4) | (c2 & 0xff));
        }

        return newString;
    }

    /**
     * バイト文字列を16進数に変換する
     * @param b バイト文字列
     * @return 文字列
     */
    public static String binToHex(byte[] b) {
        int off = 0;
        int len = b.length;
        StringBuffer sb = new StringBuffer(len * 2);

        for (int i = off, end = off + len; i < end; i++) {
            // Masking first avoids sign extension: byte -1 (0xff) gives indices 15 and 15, so
            // "ff".
            char c1 = HEX_CHARS[(b[i] & 0xf0) >> 4];
            char c2 = HEX_CHARS[(b[i] & 0x0f)];
            sb.append(c1);
            sb.append(c2);
        }

        return sb.toString();
    }


}
