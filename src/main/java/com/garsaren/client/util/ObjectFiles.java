package com.garsaren.client.util;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象序列化到文件
 */
public class ObjectFiles {

    /**
     * A new file is written whole beside the old one and then renamed over it, so that a reader,
     * or a second writer on another thread, never meets it half written. With append the object goes
     * on the end of the file's one stream, without a second stream header.
     */
    public static void writeObject(String path, Serializable obj, boolean append) {
        try {
            File file = new File(path);
            File part = append ? file : File.createTempFile(file.getName(), ".part", file.getParentFile());
            ObjectOutputStream out = append && file.length() > 0
                    ? new ObjectOutputStream(new FileOutputStream(part, true)) {
                        @Override
                        protected void writeStreamHeader() throws IOException {
                        }
                    }
                    : new ObjectOutputStream(new FileOutputStream(part, append));
            try {
                out.writeObject(obj);
            } finally {
                out.close();
            }
            if (part != file && !part.renameTo(file)) {
                part.delete();
            }
        } catch (Exception e) {
            Logger.error("ObjectFiles", e.toString());
        }
    }

    /**
     * @return 文件中最后写入的对象，文件不存在或读取失败时为null
     */
    public static Object readObject(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                Object obj = in.readObject();
                while (true) {
                    try {
                        obj = in.readObject();
                    } catch (EOFException end) {
                        return obj;
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.error("ObjectFiles", e.toString());
            return null;
        }
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }
}
