/*
 * Static helpers for the local file system: reading files as bytes or text, writing, appending,
 * copying, creating directories and temp files, deleting trees, walking directories with a
 * callback, and moving bytes between NIO channels. Stream work goes through Ios, and checked IO
 * failures are rethrown unchecked via JBolt.wrapThrow. The "safe" variants return null or do
 * nothing instead of throwing. eachFiles lets a callback stop iterating by throwing
 * BreakException, which breaks() raises.
 */
package org.ixvodex.jbolt.framework.common.util;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.lang.BreakException;
import org.ixvodex.jbolt.framework.common.util.lambda.ExecuteWith1Args;

/**
 * file system
 * */
public class Fs {
    /**
     * Aliases for the FileType constants so callers can write Fs.FILE, Fs.DIRECTORY or Fs.ALL.
     */
    public static final FileType DIRECTORY=FileType.DIRECTORY;
    public static final FileType FILE=FileType.FILE;
    public static final FileType ALL=FileType.ALL;

    /**
     * Always throws the shared BreakException.DEFAULT; eachFiles catches it to stop its loop over
     * the current directory.
     */
    public static BreakException breaks(){
        throw BreakException.DEFAULT;
    }

    public static boolean isDir(File file){
        return null!=file && file.exists() && file.isDirectory();
    }

    public static boolean isNotDir(File file){
        return !Fs.isDir(file);
    }

    /**
     * Creates missing parent directories first; returns false for a null file or one that already
     * exists.
     */
    public static boolean createNewFile(File f) throws IOException {
        if(null!=f && !f.exists()){
            File parent=f.getParentFile();
            if(null!=parent){
                Fs.makeDirs(parent.getPath());
            }
            return f.createNewFile();
        }
        return false;
    }

    /**
     * Reads the whole file; a missing file surfaces as the wrapped FileNotFoundException.
     */
    public static byte[] read(File file){
        try {
            return Ios.readBytesAndClose(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            throw JBolt.wrapThrow(e);
        }
    }

    public static byte[] read(String path){
        return read(new File(path));
    }

    /**
     * Returns null for a blank path, a missing, non-regular or unreadable file, and for any
     * failure while reading.
     */
    public static byte[] safeRead(String path){
        if(Ss.isBlank(path)){
            return null;
        }
        File file=new File(path);
        if(!file.exists() || !file.isFile() || !file.canRead()){
            return null;
        }
        try{
            return read(file);
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Decodes the complete byte content in one step, so the whole file is held in memory.
     */
    public static String readContent(File file, Charset charset){
        byte[] bytes=read(file);
        return new String(bytes,charset);
    }

    public static String safeReadContent(File file,Charset charset){
        try{
            return readContent(file,charset);
        }catch (Exception e){
            return null;
        }
    }

    public static String readContent(String path, Charset charset){
        return readContent(new File(path),charset);
    }

    public static String safeReadContent(String path, Charset charset){
        return safeReadContent(new File(path),charset);
    }

    public static String readContent(File file){
        return readContent(file, StandardCharsets.UTF_8);
    }

    public static String safeReadContent(File file){
        return safeReadContent(file, StandardCharsets.UTF_8);
    }

    public static String readContent(String path){
        return readContent(path, StandardCharsets.UTF_8);
    }

    /**
     * Uses UTF-8 through the File overload.
     */
    public static String safeReadContent(String path){
        return safeReadContent(new File(path));
    }

    /**
     * Rejects an existing target that is a directory or not writable, creates missing parent
     * directories, then replaces the file's content.
     */
    public static void write(File file,byte[] bytes){
        JBolt.requireNotNull(file,"file");
        JBolt.requireNotNull(bytes,"bytes");
        if(file.exists() && (!file.isFile() || !file.canWrite())){
            throw JBolt.makeThrow("file is not a valid file. [path={}]",file.getAbsolutePath());
        }
        File dir=file.getParentFile();
        if(null!=dir && !dir.exists() && !dir.mkdirs()){
            throw JBolt.makeThrow("make file directory failed. [path={}]",dir.getAbsolutePath());
        }
        try {
            Ios.writeAndClose(new FileOutputStream(file),bytes);
        } catch (FileNotFoundException e) {
            throw JBolt.wrapThrow(e);
        }
    }

    public static void write(File file,String content,Charset charset){
        write(file,content.getBytes(charset));
    }

    public static void write(String path,String content,Charset charset){
        write(new File(path),content,charset);
    }

    /**
     * Only the file stream is closed here; the caller keeps ownership of input, unlike
     * writeAndClose.
     */
    public static void write(File file,InputStream input){
        OutputStream output=null;
        try {
            output=new FileOutputStream(file);
            Ios.write(output,input);
        } catch (FileNotFoundException e) {
            throw JBolt.wrapThrow(e);
        } finally{
            Ios.safeClose(output);
        }
    }

    /**
     * Closes input even when the write throws.
     */
    public static void writeAndClose(File file,InputStream input){
        try {
            write(file,input);
        }finally {
            Ios.safeClose(input);
        }
    }

    /**
     * Creates the file when absent; for anything other than a stream, byte array or Reader it
     * appends obj.toString() through the File/String overload.
     */
    public static void appendWrite(File f, Object obj) {
        if(null==f || null==obj) {
            return;
        }
        if(f.isDirectory()) {
            throw JBolt.makeThrow("Directory '%s' can not be write as File",f);
        }
        try {
            if(!f.exists()) {
                Fs.createNewFile(f);
            }
            // streams, byte arrays and readers are not appended
            if(!(obj instanceof InputStream) && !(obj instanceof byte[]) && !(obj instanceof Reader)) {
                Fs.appendWrite(f, obj.toString());
            }
        }catch (IOException e) {
            throw JBolt.wrapThrow(e);
        }
    }

    public static void appendWrite(String path,String text){
        FileWriter fw= null;
        try {
            // The path goes through Codes.urlDecode before the file is opened in append mode.
            fw = new FileWriter(Codes.urlDecode(path),true);
            fw.write(text);
        } catch (IOException e) {
            throw JBolt.wrapThrow(e);
        } finally{
            Ios.safeClose(fw);
        }
    }

    public static void appendWrite(File f, String text) {
        FileWriter fw = null;
        try {
            fw = new FileWriter(f, true);
            fw.write(text);
        } catch (IOException e) {
            throw JBolt.wrapThrow(e);
        }finally {
            Ios.safeClose(fw);
        }
    }

    /**
     * The stream is closed even when text is null and nothing is written.
     */
    public static void appendWriteAndClose(OutputStream os,String text,Charset charset){
        if(null!=text) {
            Ios.write(os, text.getBytes(charset));
        }

        Ios.safeClose(os);
    }

    /**
     * Overwrites dist with src's bytes; writeAndClose closes both the source and target streams.
     */
    public static void copyTo(File src, File dist) {
        try {
            writeAndClose(dist, new FileInputStream(src));
        } catch (FileNotFoundException e) {
            throw JBolt.wrapThrow(e);
        }
    }

    public static void copyTo(File src, String distPath) {
        copyTo(src, new File(distPath));
    }

    public static void copyTo(String srcPath, File dist) {
        copyTo(new File(srcPath), dist);
    }

    public static void copyTo(String srcPath, String distPath) {
        copyTo(new File(srcPath), new File(distPath));
    }

    public static void safeDelete(File file){
        if(null==file||!file.exists()){
            return;
        }

        // Children are removed first because a directory is only deleted when empty; eachFiles
        // with deep=false passes each direct child back here, and the recursion handles nested
        // levels.
        if(file.isDirectory()){
            eachFiles(file,Fs.ALL,false,Fs::safeDelete);
        }

        // When the immediate delete fails, deletion is deferred to JVM exit.
        if(!file.delete()){
            file.deleteOnExit();
        }
    }

    public static void safeDelete(String path){
        if(Ss.isBlank(path)){
            return;
        }

        safeDelete(new File(path));
    }

    public static void write(String path,byte[] bytes){
        write(new File(path),bytes);
    }

    /**
     * Only '/' is treated as a separator: "a/b.txt" gives "b.txt", and a path with no '/' comes
     * back whole because lastIndexOf returns -1.
     */
    public static String getFileName(String path){
        return path.substring(path.lastIndexOf("/")+1);
    }

    public static String getFileExtension(String fileName){
        // The pattern captures the text after the last dot, so "x.TAR.GZ" yields "GZ" before
        // Ss.lower is applied.
        return Ss.lower(Ss.fetch(fileName,"\\.([^.]+)$"));
    }

    /**
     * Returns true if the directory already exists, otherwise the result of mkdirs.
     */
    public static boolean makeDirs(File directory){
        if(null==directory){
            return false;
        }

        if(directory.exists() && directory.isDirectory()){
            return true;
        }

        return directory.mkdirs();
    }

    public static boolean makeDirs(String directory){
        return makeDirs(new File(directory));
    }

    /**
     * With untilParent only the parent path is created, for example "/a/b/c.txt" leads to "/a/b/";
     * otherwise the file's own absolute path becomes the directory.
     */
    public static boolean makeDirs(File file, boolean untilParent){
        if(null==file){
            return false;
        }

        if(file.exists() && file.isDirectory()){
            return true;
        }


        String path;
        if(untilParent){
            path=file.getParent()+"/";
        }else {
            path=file.getAbsolutePath()+"/";
        }

        file=new File(path);
        if(file.exists() && file.isDirectory()){
            return true;
        }

        return file.mkdirs();
    }

    /**
     * A file whose getParentFile() is null makes makeDirs return false, so nothing is created and
     * false is returned; an existing file also yields false from createNewFile.
     */
    public static boolean makeFile(File file){
        if(null==file){
            return false;
        }
        File dirs=file.getParentFile();
        if(!Fs.makeDirs(dirs)){
            return false;
        }

        try {
            return file.createNewFile();
        } catch (IOException e) {
            throw JBolt.wrapThrow(e);
        }
    }

    public static File makeTemporaryFile(String prefix,String suffix){
        try {
            return File.createTempFile(prefix,suffix);
        } catch (IOException e) {
            throw JBolt.wrapThrow(e);
        }
    }

    /**
     * A random UUID prefix satisfies createTempFile's minimum prefix length.
     */
    public static File makeTemporaryFile(String suffix){
        return makeTemporaryFile(UUID.randomUUID().toString(),suffix);
    }

    public static File makeTemporaryFile(){
        // "tmp" is passed as the suffix and appended as given, with no dot added.
        return makeTemporaryFile("tmp");
    }

    /**
     * rootDir stays fixed through recursion so the name pattern is always matched against the path
     * relative to it; dir is the level being scanned.
     */
    private static void eachFiles(File rootDir, File dir, FileType type, boolean deep,
                                  Pattern fileNamePattern, ExecuteWith1Args<File> callback){
        if(Fs.isNotDir(dir)){
            return;
        }
        File[] list=dir.listFiles();
        if(null==list){
            return;
        }
        List<File> dirs=null;
        boolean eachDirs=FileType.DIRECTORY==type || FileType.ALL==type;
        // Subdirectories are collected when they are reported or must be descended into, so at
        // each level every plain file is handled before any directory.
        boolean cacheDirs=deep || eachDirs;
        if(cacheDirs){
            dirs=new ArrayList<>();
        }

        // Length of the root path plus its separator: with root "/a", the file "/a/b/c.txt" is
        // matched as "b/c.txt", and find() accepts a match anywhere in that string.
        int length=rootDir.getAbsolutePath().length()+1;

        for(File file:list){
            if((FileType.FILE==type || FileType.ALL==type) && file.isFile()){
                if(null==fileNamePattern || fileNamePattern.matcher(file.getAbsolutePath().substring(length)).find()){
                    try{
                        callback.process(file);
                    }catch (BreakException e){
                        // A BreakException ends only the loop at this level; an enclosing
                        // recursive call keeps going with its remaining directories.
                        break;
                    }
                }
            }

            if(cacheDirs && file.isDirectory()){
                dirs.add(file);
            }
        }

        if(cacheDirs){
            for(File file:dirs){
                if(eachDirs && (null==fileNamePattern || fileNamePattern.matcher(file.getAbsolutePath().substring(length)).find())){
                    try{
                        callback.process(file);
                    }catch (BreakException e){
                        break;
                    }
                }

                if(deep){
                    // Recursion happens after each directory's own callback, so a parent is
                    // reported before its contents.
                    eachFiles(rootDir,file,type,true,fileNamePattern,callback);
                }
            }
        }
    }

    public static void eachFiles(File dir, FileType type, boolean deep, Pattern fileNamePattern,
                                 ExecuteWith1Args<File> callback){
        // A fresh File built from the absolute path serves as the fixed root for relative pattern
        // matching.
        eachFiles(new File(dir.getAbsolutePath()),dir,type,deep,fileNamePattern,callback);
    }

    public static void eachFiles(File dir, FileType type, boolean deep, ExecuteWith1Args<File> callback){
        eachFiles(dir,type,deep,null,callback);
    }

    /**
     * Returns true when the file is null or already absent; false if this file or any child could
     * not be deleted, with deletion optionally deferred to JVM exit for each failure.
     */
    public static boolean deleteFile(File file, boolean deleteOnExitWhenUndeleted, boolean deepDeleteWhenFileIsDirectory){
        if(null==file || !file.exists()){
            return true;
        }

        boolean r=true;

        // Without deep deletion a non-empty directory fails delete() and the result is false.
        if(deepDeleteWhenFileIsDirectory && file.isDirectory()){
            File[] files=file.listFiles();
            if(null!=files){
                for(File child:files){
                    if(!deleteFile(child,deleteOnExitWhenUndeleted,true)){
                        r=false;
                    }
                }
            }
        }

        if(!file.delete()){
            if(deleteOnExitWhenUndeleted) {
                file.deleteOnExit();
            }

            r=false;
        }

        return r;
    }

    public static boolean deleteFile(File file, boolean deleteOnExitWhenUndeleted){
        return deleteFile(file,deleteOnExitWhenUndeleted,false);
    }

    public static boolean deleteFile(File file){
        return deleteFile(file,false);
    }

    public static boolean deleteFile(String path, boolean deleteOnExitWhenUndeleted){
        JBolt.requireNotBlank(path,"path");
        return deleteFile(new File(path),deleteOnExitWhenUndeleted);
    }

    public static boolean deleteFile(String path){
        return deleteFile(path,false);
    }

    public static boolean deleteFile(String path, boolean deleteOnExitWhenUndeleted, boolean deepDeleteWhenFileIsDirectory){
        JBolt.requireNotBlank(path,"path");
        return deleteFile(new File(path),deleteOnExitWhenUndeleted,deepDeleteWhenFileIsDirectory);
    }

    /**
     * After deleting path, climbs upward removing each parent while it is an empty directory; the
     * climb stops at the first non-empty or missing parent, or at stopPath, which is never
     * deleted.
     */
    public static void deleteFile(Path path, boolean deleteParentFoldersIfIsEmpty,Path stopPath) throws IOException {
        Files.delete(path);

        if(!deleteParentFoldersIfIsEmpty){
            return;
        }

        Path parent=path.getParent();
        while (true){
            if(Fs.directoryIsEmpty(parent) && (null==stopPath || !stopPath.equals(parent))){
                Files.delete(parent);
                parent=parent.getParent();
            }else {
                break;
            }
        }
    }

    public static void deleteFile(Path path, boolean deleteParentFoldersIfIsEmpty) throws IOException {
        deleteFile(path, deleteParentFoldersIfIsEmpty,null);
    }

    /**
     * A missing path or a non-directory counts as not empty, which ends the parent-removal loop in
     * deleteFile.
     */
    public static boolean directoryIsEmpty(Path path) throws IOException {
        if(!Files.exists(path) || !Files.isDirectory(path)){
            return false;
        }

        try(Stream<Path> stream= Files.list(path)){
            // noneMatch(p->true) is true only when the listing yields no entries at all.
            return stream.noneMatch(p->true);
        }
    }

    /**
     * transferTo may move fewer bytes than asked, so the loop repeats from the running offset
     * until the channel's full size is copied.
     */
    public static void transfer(FileChannel inChannel, WritableByteChannel outChannel) throws IOException {
        long dataLength=inChannel.size();
        long transferred=0;
        while (transferred<dataLength){
            transferred+=inChannel.transferTo(transferred,dataLength-transferred,outChannel);
        }
    }

    /**
     * Writes dataLength bytes into outChannel starting at position 0; a zero count is taken to
     * mean the source ran dry and raises EOFException instead of looping forever.
     */
    public static void transfer(ReadableByteChannel inChannel, long dataLength, FileChannel outChannel) throws IOException {
        long transferred=0;
        while (transferred<dataLength){
            long count=outChannel.transferFrom(inChannel,transferred,dataLength-transferred);
            if(count<=0){
                throw new EOFException("source ended before dataLength bytes were transferred");
            }
            transferred+=count;
        }
    }

    /**
     * Copies with a direct buffer until read returns -1, flipping to drain and clearing to refill
     * each round; the inner loop repeats because write may take only part of the buffer.
     */
    public static long transfer(ReadableByteChannel inChannel, WritableByteChannel outChannel, int bufferSize) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocateDirect(bufferSize);
        long totalBytes = 0;
        while(inChannel.read(buffer) != -1){
            buffer.flip();
            while(buffer.hasRemaining()){
                totalBytes += buffer.remaining();
                outChannel.write(buffer);
            }
            buffer.clear();
        }
        return totalBytes;
    }

    public static File findFile(String path){
        return findFile(path,Files.class.getClassLoader(),StandardCharsets.UTF_8);
    }

    /**
     * Resolution of the path is left to Disks.absolute; a null result from it gives a null File.
     */
    public static File findFile(String path,ClassLoader klassLoader,Charset charset){
        path=Disks.absolute(path,klassLoader,charset);
        if(null==path){
            return null;
        }

        return new File(path);
    }

    /**
     * Selects what eachFiles reports: regular files, directories, or both.
     */
    public enum FileType{
        ALL,
        DIRECTORY,
        FILE;
    }
}
