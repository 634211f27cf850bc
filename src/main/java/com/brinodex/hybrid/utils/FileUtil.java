/*
 * Manages a storage tree with file, obj and tmp folders under a hybridOsc base. The base sits in
 * the app's external files directory when external storage is mounted, and under ANDROIDFILEDIR
 * otherwise. Every directory getter recomputes the base and creates its folder on demand. Objects
 * round-trip as Gson JSON named after their class, byte payloads go to the file folder, and
 * scratch output uses fixed per-type names in tmp that clearTempFile empties.
 */
package com.brinodex.hybrid.utils;

import android.os.Environment;

import com.google.gson.Gson;
import com.brinodex.hybrid.controller.Osc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.channels.FileChannel;

public class FileUtil {

    private static final String BASEDIR = "/hybridOsc";
    private static final String FILEDIR = "/file";
    private static final String OBJDIR = "/obj";
    private static final String TEMPDIR = "/tmp";
    /**
     * Used only when external storage is not mounted, and nothing in this class assigns it, so it
     * must be set from outside.
     */
    public static String ANDROIDFILEDIR;

    static{
        // Runs on first use of the class; with storage mounted it calls Osc.getInstance(), so that
        // instance must already be available then.
        File basedir = new File(getFileDir());
        if(!basedir.exists()){
            basedir.mkdirs();
        }
        File filedir = new File(getFileDir());
        if(!filedir.exists()){
            filedir.mkdirs();
        }
    }

    public static boolean isSDCardExist(){
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Re-evaluated on each call, so a mount change moves later paths to the other root.
     */
    private static String preGetSavePath(){
        if(isSDCardExist()){
            return Osc.getInstance().getExternalFilesDir(null).toString() + BASEDIR;
        }else{
            return ANDROIDFILEDIR + BASEDIR;
        }

    }
    /**
     * Creates the folder and any parents if needed, then returns its path, e.g.
     * <root>/hybridOsc/file, with no trailing slash.
     */
    public static String getFileDir(){
        File basedir = new File(preGetSavePath()+ FILEDIR);
        if(!basedir.exists()){
            basedir.mkdirs();
        }
        return preGetSavePath() + FILEDIR;
    }

    public static String getObjDir(){
        File basedir = new File(preGetSavePath()+ OBJDIR);
        if(!basedir.exists()){
            basedir.mkdirs();
        }
        return preGetSavePath() + OBJDIR;
    }
     public static String getTempDir(){
         File basedir = new File(preGetSavePath()+ TEMPDIR);
         if(!basedir.exists()){
             basedir.mkdirs();
         }
         return preGetSavePath() + TEMPDIR;
     }

    public static File[] getFileList(){
        File filedir = new File(getFileDir());
        if(!filedir.exists()){
            filedir.mkdirs();
            return new File[0];
        }
        return filedir.listFiles();
    }

    public static File[] getTempList(){
        File filedir = new File(getTempDir());
        if(!filedir.exists()){
            filedir.mkdirs();
            return new File[0];
        }
        return filedir.listFiles();
    }

    public static File getFileDirContent(){
        return new File(getFileDir());
    }
    public static File getTempFileDirContent(){
        return new File(getTempDir());
    }

    /**
     * Writes t as JSON into the obj folder, named after the last dotted segment of its class name,
     * so a later save of the same class replaces it.
     */
    public static void saveObj(Object t){
        Gson gson = new Gson();
        writerCharacter(getSaveObjFile(adjustObjName(t.getClass().getName())),gson.toJson(t));
    }
     /**
      * Writes into the file folder, replacing any file with that name; failures are only logged.
      */
     public static void saveByte(String filename , byte[] bytes){
        writerByteStream(getSaveFile(filename), bytes);
     }
    public static File getSaveFile(String filename){
        File file ;
        file = new File(getFileDir());
        if(!file.exists()){
            file.mkdirs();
        }
        file = new File(file,filename);
        return file;
    }

    public static File getSaveObjFile(String filename){
        File file ;
        file = new File(getObjDir() );
        if(!file.exists()){
            file.mkdirs();
        }
        file = new File(file,filename);
        return file;
    }

    /**
     * Each type maps to one fixed name, e.g. CSV gives <tmp>/csv.csv, so every save of a type
     * overwrites the previous one.
     */
    public static File getSaveTempPath(FileType filetype){
        String path="";
        switch (filetype){
            case PNG:
                path = getTempDir() + "/png.png";
                break;
            case JPEG:
                path = getTempDir() + "/jpeg.jpeg";
                break;
            case BIN:
                path = getTempDir() + "/bin.bin";
                break;
            case BMP:
                path = getTempDir() + "/bmp.bmp";
                break;
            case CSV:
                path = getTempDir() + "/csv.csv";
                break;
            case TXT:
                path = getTempDir() + "/txt.txt";
                break;
        }
        return new File(path);
    }

    private static boolean writerCharacter(File file ,  String str){
        try{
            if(!file.exists()){
                file.createNewFile();
            }
            try (FileWriter writer = new FileWriter(file)) {
                writer.write(str);
                writer.flush();
            }
            return true;
        }catch(Exception exception){
            // Removes a partly written file so getObj never reads truncated JSON.
            file.delete();
            exception.printStackTrace();
            return false;
        }
    }

    private static boolean writerByteStream(File file ,byte[] data){
        try(FileOutputStream fileOutputStream = new FileOutputStream(file)){

            fileOutputStream.write(data);
            fileOutputStream.flush();
            fileOutputStream.close();
            return true;
        }catch(Exception e){

            e.printStackTrace();
            return false;
        }
    }

    public static byte[] fileToByteArray(File file){
        // Returned unchanged when the file is absent or not a regular file, so callers get a
        // one-byte array rather than an empty one.
        byte[] get = new byte[1];
        if(file.exists() && file.isFile()){
            try(FileInputStream fileInputStream = new FileInputStream(file)){
                get = new byte[fileInputStream.available()];
                fileInputStream.read(get);
                fileInputStream.close();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return get;
    }

     /**
      * Reads the object for cls back from the obj folder, using the simple class name to match
      * saveObj's file name. A missing file or a JSON null gives a new instance from the
      * no-argument constructor. Any exception, including one from that constructor, gives null.
      */
     public static <T> T getObj (Class<T> cls){
         try{
             Gson gson = new Gson();
             String name = cls.getSimpleName();
             System.out.println(name);
             File file = getSaveObjFile(name);
             if(!file.exists()){
                 return cls.newInstance();
             }
             Object get;
             try (FileReader reader = new FileReader(file)) {
                 get = gson.fromJson(reader,cls);
             }

             if(get==null){
                 return cls.newInstance();
             }
             System.out.println(get);
             return (T) get;

         }catch(Exception e){
             e.printStackTrace();
             return null;
         }
     }

    /**
     * Keeps the text after the last dot, e.g. com.example.Config becomes Config.
     */
    private static String adjustObjName(String canonicalName){
        String[] split =canonicalName.split("\\.");
        return split[split.length - 1];
    }


    /**
     * Deletes each direct entry of tmp; File.delete removes only empty directories, so a subfolder
     * that still has contents stays.
     */
    public static void clearTempFile(){
        File[] tmpfiles = new File(getTempDir()).listFiles();
        for(File f : tmpfiles){
            f.delete();
        }

    }

    /**
     * Appends a dot and the type's extension, e.g. "wave" with CSV gives "wave.csv".
     */
    public static String assignFileType(String filename , FileType filetype){
        switch (filetype){
            case PNG:
                filename = filename + "." + FileType.PNG.getValue();
                break;
            case JPEG:
                filename = filename + "." + FileType.JPEG.getValue();
                break;
            case BIN:
                filename = filename +"."+ FileType.BIN.getValue();
                break;
            case BMP:
                filename = filename + "."+FileType.BMP.getValue();
                break;
            case CSV:
                filename = filename +"."+ FileType.CSV.getValue();
                break;
            case TXT:
                filename = filename +"."+ FileType.TXT.getValue();
                break;
        }

        return filename;
    }

    /**
     * Copies s into t with one channel transfer, creating or overwriting t. A missing source
     * returns without touching t, and errors are only logged.
     */
    public static void fileChannelCopy( File s, File t) {
        if (!s.exists()) {
            return;
        }
        try (FileInputStream fi = new FileInputStream(s);
             FileOutputStream fo = new FileOutputStream(t)) {
            FileChannel in = fi.getChannel();//得到对应的文件通道
            FileChannel out = fo.getChannel();//得到对应的文件通道
            in.transferTo(0, in.size(), out);//连接两个通道，并且从in通道读取，然后写入out通道

            fi.close();
            in.close();
            fo.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switch keys for assignFileType and getSaveTempPath; getValue supplies the extension only in
     * assignFileType.
     */
    public enum FileType{
      PNG("png"),JPEG("jpeg"),BMP("bmp") ,BIN("bin"),CSV("csv"),TXT("txt");
        private final String value;

        private FileType(String value){
            this.value = value;
        }

        public String getValue(){
            return value;
        }
    }
}
