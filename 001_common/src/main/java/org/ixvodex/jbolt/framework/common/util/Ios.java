/*
 * Static helpers for moving data between byte streams, character streams, arrays and
 * StringBuilders, plus buffering, stripping a leading UTF-8 marker, flushing and closing. Most of
 * the work goes through two copy loops, write(OutputStream, InputStream, long, int, progress) and
 * write(Writer, Reader, long, int, progress), and two chunk readers, read(InputStream, int,
 * callback) and read(Reader, int, callback). The many overloads only fill in the defaults of no
 * limit (-1) and an 8192 buffer. Each writeAndClose or readAndClose variant runs its matching call
 * in a try and closes the streams in finally through safeClose, so closing happens on success and
 * on failure. Caught exceptions are rethrown through JBolt.wrapThrow, while safeFlush and
 * safeClose swallow every exception.
 */
package org.ixvodex.jbolt.framework.common.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PushbackInputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.util.lambda.ExecuteWith1Args;
import org.ixvodex.jbolt.framework.common.util.lambda.ExecuteWith2Args;

public final class Ios {
    /**
     * Compared position by position with the first three bytes read in utf8Filter; only a full
     * three-way match leaves those bytes consumed.
     */
    private static final byte[] UTF_BOM = { -17, -69, -65 };


    /**
     * Returns ops itself when it is already buffered, so repeated calls do not stack buffer
     * layers; otherwise it wraps ops with the default buffer size.
     */
    public static BufferedOutputStream buff(OutputStream ops) {
        JBolt.requireNotNull(ops,"output",0);
        return ops instanceof BufferedOutputStream ? (BufferedOutputStream)ops : new BufferedOutputStream(ops);
    }

    /**
     * A null argument fails with NullPointerException before any wrapping; an already buffered
     * stream is returned as is.
     */
    public static  BufferedInputStream buff(InputStream ins) {
        if(null == ins) {
            throw new NullPointerException("ins is null!");
        }
        return ins instanceof BufferedInputStream ? (BufferedInputStream) ins : new BufferedInputStream(ins);
    }

    // Skips a leading UTF-8 BOM, if present
    public static InputStream utf8Filter(InputStream is) {
        try {
            if(is.available() == -1) {
                return is;
            }
            // A pushback capacity of 3 is exactly enough to return every byte of a header that
            // turns out not to be the marker.
            PushbackInputStream pis = new PushbackInputStream(is,3);
            byte[] header = new byte[3];
            int len;
            // A read of fewer than one byte consumed nothing, so the original stream is returned
            // without the pushback wrapper.
            if((len=pis.read(header,0,3)) < 1){
                return is;
            }
            // When the bytes do not match, only the len bytes actually read are unread, so the
            // caller sees them again. For example, a 2-byte stream pushes back 2 bytes, and its
            // zero-filled third slot can never complete a match.
            if (!(header[0] == UTF_BOM[0] && header[1] == UTF_BOM[1] && header[2] == UTF_BOM[2])){
                pis.unread(header, 0, len);
            }
          // The wrapper is returned in both cases, so callers must read from it rather than from
          // is.
          return pis;

        }catch (IOException e){
            throw JBolt.wrapThrow(e);
        }
    }

    public static Reader reader(InputStream ins,Charset charset){
        // The check compares by reference against the UTF_8 constant. For that charset a leading
        // marker is stripped before decoding; other charsets decode the stream as it is.
        if(charset == StandardCharsets.UTF_8){
            ins = utf8Filter(ins);
        }
        return new InputStreamReader(ins,charset);
    }

    /**
     * Decodes ins as UTF-8 with any leading marker removed.
     */
    public static Reader utf8Reader(InputStream ins){
        return reader(utf8Filter(ins),StandardCharsets.UTF_8);
    }

    /**
     * A null writer or null text makes this a silent no-op. Otherwise the text is written as one
     * String and flushed, and flush failures are ignored by safeFlush.
     */
    public static void write(Writer writer,CharSequence cs){
        if (null != cs && null != writer) {
            try {
                writer.write(cs.toString());
                safeFlush(writer);
            } catch (Exception e) {
                throw JBolt.wrapThrow(e);
            }
        }
    }

    /**
     * Flush and close run in finally, so the writer is closed even when write throws. A null
     * writer is tolerated because safeFlush and safeClose catch the resulting
     * NullPointerException.
     */
    public static void writeAndClose(Writer writer,CharSequence cs){
        try {
            write(writer,cs);
        }finally {
            safeFlush(writer);
            safeClose(writer);
        }
    }

    /**
     * Copies ins to ops through a buffer of bufferSize and returns the count copied. If either
     * stream is null it returns 0, reads nothing and never calls progress. A positive limit caps
     * the count, while zero or a negative limit copies to the end of the stream. progress gets 0
     * first, then the running total after every chunk.
     */
    public static long write(OutputStream ops, InputStream ins,long limit,int bufferSize, ExecuteWith1Args<Long> progress){
        if (null != ops && null != ins) {
            byte[] buf = new byte[bufferSize];
            long bytesCount = 0L;
            if (null != progress) {
                progress.process(bytesCount);
            }
            try {
                int len;
                long remain;
                if (limit > 0L) {
                    remain = limit;
                    do {
                        // If the stream ends before the limit, the loop ends early, so the result
                        // can be below limit.
                        if (-1 == (len =  ins.read(buf))) {
                            break;
                        }
                        // Example with limit 10000 and an 8192 buffer: the first chunk writes 8192
                        // and leaves 1808. If the next read returns 8192, len is cut to 1808,
                        // remain becomes 0 and the loop ends at exactly 10000.
                        if (len > remain) {
                            // The cast cannot overflow because remain is smaller than len, which
                            // is an int.
                            len = (int)remain;
                            remain = 0L;
                        } else {
                            remain -= len;
                        }
                        bytesCount += len;
                        ops.write(buf, 0, len);
                        if (null != progress) {
                            progress.process(bytesCount);
                        }
                    } while(remain > 0L);
                } else {
                    while(-1 != (len = ins.read(buf))) {
                        bytesCount += len;
                        ops.write(buf, 0, len);
                        if (null != progress) {
                            progress.process(bytesCount);
                        }
                    }
                }

                // When nothing was copied, a zero-length write still reaches ops before the flush.
                if (0L == bytesCount) {
                    ops.write(buf, 0, 0);
                }

                // A flush failure is swallowed, and the count is returned anyway.
                safeFlush(ops);
                return bytesCount;
            } catch (Exception e) {
                throw JBolt.wrapThrow(e);
            }
        } else {
            return 0L;
        }
    }

    /**
     * ops is closed before ins in finally; since safeClose ignores each error, a failure closing
     * one does not stop the other.
     */
    public static long writeAndClose(OutputStream ops, InputStream ins,long limit,int bufferSize, ExecuteWith1Args<Long> progress){
        try {
            return  write(ops,ins,limit,bufferSize,progress);
        }finally {
            safeClose(ops,ins);
        }
    }

    public static long write(OutputStream ops, InputStream ins,long limit,int bufferSize){
        return write(ops,ins,limit,bufferSize,null);
    }

    public static long writeAndClose(OutputStream ops, InputStream ins,long limit,int bufferSize){
        try {
            return  write(ops,ins,limit,bufferSize);
        }finally {
            safeClose(ops,ins);
        }
    }

    public static long write(OutputStream ops, InputStream ins,int bufferSize, ExecuteWith1Args<Long> progress){
        // -1 selects the unlimited branch of the main copy loop.
        return write(ops,ins,-1,bufferSize,progress);
    }

    public static long writeAndClose(OutputStream ops, InputStream ins,int bufferSize, ExecuteWith1Args<Long> progress){
        try {
            return write(ops,ins,bufferSize,progress);
        }finally {
            safeClose(ops,ins);
        }
    }

    public static long write(OutputStream ops, InputStream ins,int bufferSize){
        return write(ops,ins,bufferSize,null);
    }

    public static long writeAndClose(OutputStream ops, InputStream ins,int bufferSize){
        try {
            return write(ops,ins,bufferSize);
        }finally {
            safeClose(ops,ins);
        }
    }

    public static long write(OutputStream ops, InputStream ins,long limit, ExecuteWith1Args<Long> progress){
        // 8192 is the default buffer size for the overloads that take none.
        return write(ops,ins,limit,8192,progress);
    }

    public static long writeAndClose(OutputStream ops, InputStream ins,long limit, ExecuteWith1Args<Long> progress){
        try {
            return write(ops,ins,limit,progress);
        }finally {
            safeClose(ops,ins);
        }
    }

    public static long write(OutputStream ops, InputStream ins,long limit){
        return write(ops,ins,limit,null);
    }

    public static long writeAndClose(OutputStream ops, InputStream ins,long limit){
        try {
            return write(ops,ins,limit);
        }finally {
            safeClose(ops,ins);
        }
    }

    public static long write(OutputStream ops, InputStream ins, ExecuteWith1Args<Long> progress){
        return write(ops,ins,-1,8192,progress);
    }

    public static long writeAndClose(OutputStream ops, InputStream ins, ExecuteWith1Args<Long> progress){
        try {
            return write(ops,ins,progress);
        }finally {
            safeClose(ops,ins);
        }
    }

    public static long write(OutputStream ops, InputStream ins){
        return write(ops,ins,null);
    }

    public static long writeAndClose(OutputStream ops, InputStream ins){
        try {
            return write(ops,ins);
        }finally {
            safeClose(ops,ins);
        }
    }

    /**
     * Character version of the byte copy loop, with the same null handling, limit rule, trimming
     * and progress calls, counting chars instead of bytes. For example, limit 5 with a reader
     * holding 3 chars copies 3 and returns 3.
     */
    public static long write(Writer writer, Reader reader, long limit, int bufferSize, ExecuteWith1Args<Long> progress){
        if (null != writer && null != reader) {
            char[] buf = new char[bufferSize];
            long charCount = 0L;
            if (null != progress) {
                progress.process(charCount);
            }
            try {
                int len;
                long remain;
                if (limit > 0L) {
                    remain = limit;
                    do {
                        if (-1 == (len = reader.read(buf))) {
                            break;
                        }
                        if (len > remain) {
                            len = (int) remain;
                            remain = 0L;
                        } else {
                            remain -= len;
                        }
                        charCount += (long) len;
                        writer.write(buf, 0, len);
                        if (null != progress) {
                            progress.process(charCount);
                        }
                    } while (remain > 0L);
                } else {
                    while (-1 != (len = reader.read(buf))) {
                        charCount += len;
                        writer.write(buf, 0, len);
                        if (null != progress) {
                            progress.process(charCount);
                        }
                    }
                }

                if (0L == charCount) {
                    writer.write(buf, 0, 0);
                }

                // As in the byte loop, flush errors are ignored and the char count is still
                // returned.
                safeFlush(writer);
                return charCount;
            } catch (Exception e) {
                throw JBolt.wrapThrow(e);
            }
        } else {
            return 0L;
        }
    }

    public static long writeAndClose(Writer writer, Reader reader, long limit, int bufferSize, ExecuteWith1Args<Long> progress){
        try {
            return  write(writer,reader,limit,bufferSize,progress);
        }finally {
            safeClose(writer,reader);
        }
    }

    public static long write(Writer writer, Reader reader, long limit, int bufferSize){
        return write(writer,reader,limit,bufferSize,null);
    }

    public static long writeAndClose(Writer writer, Reader reader, long limit, int bufferSize){
        try {
            return  write(writer,reader,limit,bufferSize);
        }finally {
            safeClose(writer,reader);
        }
    }

    public static long write(Writer writer, Reader reader, int bufferSize, ExecuteWith1Args<Long> progress){
        return write(writer,reader,-1,bufferSize,progress);
    }

    public static long writeAndClose(Writer writer, Reader reader, int bufferSize, ExecuteWith1Args<Long> progress){
        try {
            return write(writer,reader,bufferSize,progress);
        }finally {
            safeClose(writer,reader);
        }
    }

    public static long write(Writer writer, Reader reader, int bufferSize){
        return write(writer,reader,bufferSize,null);
    }

    public static long writeAndClose(Writer writer, Reader reader, int bufferSize){
        try {
            return write(writer,reader,bufferSize);
        }finally {
            safeClose(writer,reader);
        }
    }

    public static long write(Writer writer, Reader reader, long limit, ExecuteWith1Args<Long> progress){
        return write(writer,reader,limit,8192,progress);
    }

    public static long writeAndClose(Writer writer, Reader reader, long limit, ExecuteWith1Args<Long> progress){
        try {
            return write(writer,reader,limit,progress);
        }finally {
            safeClose(writer,reader);
        }
    }

    public static long write(Writer writer, Reader reader, long limit){
        return write(writer,reader,limit,null);
    }

    public static long writeAndClose(Writer writer, Reader reader, long limit){
        try {
            return write(writer,reader,limit);
        }finally {
            safeClose(writer,reader);
        }
    }

    public static long write(Writer writer, Reader reader, ExecuteWith1Args<Long> progress){
       return write(writer,reader,-1,8192,progress);
    }

    public static long writeAndClose(Writer writer, Reader reader, ExecuteWith1Args<Long> progress){
        try {
            return write(writer,reader,progress);
        }finally {
            safeClose(writer,reader);
        }
    }

    public static long write(Writer writer, Reader reader){
        return write(writer,reader,null);
    }

    public static long writeAndClose(Writer writer, Reader reader){
        try {
            return write(writer,reader);
        }finally {
            safeClose(writer,reader);
        }
    }

    /**
     * Writes the whole array and reports chars.length as the count. A write failure is wrapped; a
     * flush failure is ignored.
     */
    public static long write(Writer writer, char[] chars){
        try {
            writer.write(chars);
            safeFlush(writer);
        } catch (IOException e) {
            throw JBolt.wrapThrow(e);
        }
        return chars.length;
    }

    public static long writeAndClose(Writer writer, char[] chars){
        try {
            return write(writer,chars);
        }finally {
            safeClose(writer);
        }
    }

    /**
     * A null or empty builder returns 0 without touching writer. Otherwise the contents are copied
     * into a char array of exactly length chars and written through write(Writer, char[]).
     */
    public static long write(Writer writer,StringBuilder buf){
        int length;
        if(null == buf || (length=buf.length())==0) {
            return 0;
        }
        char[] cBuf = new char[length];
        buf.getChars(0,length,cBuf,0);
        write(writer, cBuf);
        return cBuf.length;
    }

    public static long writeAndClose(Writer writer,StringBuilder buf){
        try {
            return write(writer,buf);
        }finally {
            safeClose(writer);
        }
    }

    /**
     * Wraps ops in an OutputStreamWriter and hands it to writeAndClose, so that writer is flushed
     * and closed here; closing an OutputStreamWriter also closes ops.
     */
    public static long write(OutputStream ops,Charset charset,StringBuilder buf){
        return writeAndClose(new OutputStreamWriter(ops,charset),buf);
    }

    public static long writeAndClose(OutputStream ops,Charset charset,StringBuilder buf){
        try {
            return write(ops,charset,buf);
        }finally {
            safeClose(ops);
        }
    }

    public static long write(OutputStream ops,StringBuilder buf){
        // Defaults the charset to UTF-8.
        return write(ops,StandardCharsets.UTF_8,buf);
    }

    public static long writeAndClose(OutputStream ops,StringBuilder buf){
        try {
            return write(ops,buf);
        }finally {
            safeClose(ops);
        }
    }

    public static long write(OutputStream ops,Charset charset,CharSequence str){
        // Copies str into a new StringBuilder so the StringBuilder overload does the encoding.
        return write(ops,charset,new StringBuilder(str));
    }

    public static long writeAndClose(OutputStream ops,Charset charset,CharSequence str){
        try {
            return write(ops,charset,str);
        }finally {
            safeClose(ops);
        }
    }

    /**
     * Null or empty bytes return 0 without writing. length is clamped to the array size, so a
     * 4-byte array with length 10 writes and returns 4; offset is passed on unchanged.
     */
    public static long write(OutputStream os,byte[] bytes,int offset,int length){
        if(null == bytes || bytes.length == 0) {
            return 0;
        }
        length = Math.min(length,bytes.length);
        try {
            os.write(bytes,offset,length);
            safeFlush(os);
            return length;
        } catch (IOException e) {
            throw JBolt.wrapThrow(e);
        }
    }

    public static long writeAndClose(OutputStream os, byte[] bytes, int offset, int length){
        try {
            return write(os,bytes,offset,length);
        }finally {
            safeClose(os);
        }
    }

    public static long write(OutputStream os, byte[] bytes){
        return write(os,bytes,0,bytes.length);
    }

    public static long writeAndClose(OutputStream os,byte[] bytes){
        try {
            return write(os,bytes);
        }finally {
            safeClose(os);
        }
    }

    /**
     * Writes the single byte b and returns 1 whenever no exception is thrown.
     */
    public static int write(OutputStream os,byte b){
        try {
            os.write(b);
            safeFlush(os);
            return 1;
        } catch (IOException e) {
            throw JBolt.wrapThrow(e);
        }
    }

    public static int writeAndClose(OutputStream os, byte b){
        try {
            return write(os,b);
        }finally {
            safeClose(os);
        }
    }

    /**
     * Same unlimited copy with an 8192 buffer, but the arguments come in source-then-target order.
     */
    public static long pipe(InputStream input,OutputStream output){
        return write(output,input);
    }

    public static long pipeAndClose(InputStream input, OutputStream output){
        return writeAndClose(output,input);
    }

    /**
     * Reads input in chunks and hands each buffer and its valid length to callback, then returns
     * the total length. A null input returns 0 without calling back. bufferSize is raised to at
     * least 1024, so 100 becomes 1024. The same buffer is reused for every chunk, so callback must
     * use or copy the first read entries before returning.
     */
    public static long read(InputStream input, int bufferSize, ExecuteWith2Args<byte[],Integer> callback){
        if(null == input) {
            return 0;
        }
        bufferSize = Math.max(bufferSize,1024);
        byte[] buffer = new byte[bufferSize];
        int read;
        int length = 0;
        try {
            while(-1 != (read = input.read(buffer))){
                callback.process(buffer,read);
                length+=read;
            }
        }catch (Exception e){
            throw JBolt.wrapThrow(e);
        }
        return length;
    }

    public static long readAndClose(InputStream input, int bufferSize, ExecuteWith2Args<byte[],Integer> callback){
        try {
            return read(input,bufferSize,callback);
        }finally {
            safeClose(input);
        }
    }

    /**
     * Character version of the chunk reader, with the same minimum of 1024 and the same buffer
     * reuse.
     */
    public static long read(Reader reader,int bufferSize,ExecuteWith2Args<char[],Integer> callback){
        if(null == reader) {
            return 0;
        }
        bufferSize = Math.max(bufferSize,1024);
        char[] buffer = new char[bufferSize];
        int read;
        int length = 0;
        try {
            while(-1 != (read = reader.read(buffer))){
                callback.process(buffer,read);
                length+=read;
            }
        }catch (Exception e){
            throw JBolt.wrapThrow(e);
        }
        return length;
    }

    public static long readAndClose(Reader reader, int bufferSize,ExecuteWith2Args<char[],Integer> callback){
        try {
            return read(reader,bufferSize,callback);
        }finally {
            safeClose(reader);
        }
    }

    public static long read(Reader reader, StringBuilder buf){
        // Appends only the first len chars of each chunk, since the reused buffer may still hold
        // leftovers from an earlier, longer read.
        return read(reader,8192,(cs,len)->buf.append(cs,0,len));
    }

    public static long readAndClose(Reader reader,StringBuilder buf){
        try {
            return  read(reader,buf);
        }finally {
            safeClose(reader);
        }
    }

    /**
     * Returns a fresh builder and leaves the reader open.
     */
    public static StringBuilder read(Reader reader){
        StringBuilder sb = new StringBuilder();
        read(reader,sb);
        return sb;
    }

    public static String readContent(Reader reader){
        return read(reader).toString();
    }

    public static StringBuilder readAndClose(Reader reader){
        try {
            return read(reader);
        }finally {
            safeClose(reader);
        }
    }

    public static String readContentAndClose(Reader reader){
        return readAndClose(reader).toString();
    }

    /**
     * Builds a reader with reader(), which strips a leading marker for UTF_8, and reads it through
     * readAndClose. The reader, and with it input, is closed once the text is read.
     */
    public static long read(InputStream input,Charset charset, StringBuilder buf){
        return readAndClose(reader(input,charset),buf);
    }

    public static long readAndClose(InputStream input,Charset charset, StringBuilder buf){
        try {
            return read(input,charset,buf);
        }finally {
            safeClose(input);
        }
    }

    public static long read(InputStream input, StringBuilder buf){
        return read(input,StandardCharsets.UTF_8,buf);
    }

    public static long readAndClose(InputStream input,StringBuilder buf){
        try {
            return  read(input,buf);
        }finally {
            safeClose(input);
        }
    }

    public static StringBuilder read(InputStream input,Charset charset){
        StringBuilder sb = new StringBuilder();
        read(input,charset,sb);
        return sb;
    }

    public static String readContent(InputStream input,Charset charset){
        return read(input,charset).toString();
    }

    public static StringBuilder readAndClose(InputStream input,Charset charset){
        try {
            return read(input,charset);
        }finally {
            safeClose(input);
        }
    }

    public static String readContentAndClose(InputStream input,Charset charset){
        return readAndClose(input,charset).toString();
    }

    public static StringBuilder read(InputStream input){
        return read(input,StandardCharsets.UTF_8);
    }

    public static String readContent(InputStream input){
        return read(input).toString();
    }

    public static StringBuilder readAndClose(InputStream input){
        try {
            return read(input);
        }finally {
            safeClose(input);
        }
    }

    public static String readContentAndClose(InputStream input){
        return readAndClose(input).toString();
    }

    /**
     * Reads up to length bytes, one read() at a time, into a zero-filled array of exactly length;
     * a negative length yields an empty array. If the stream ends early the tail stays zero. For
     * example, length 5 on a 3-byte stream returns the 3 bytes followed by two zeros, and the
     * result does not show how many were real.
     */
    public static byte[] readBytes(InputStream is, int length){
        length = Math.max(length,0);
        byte[] bytes = new byte[length];
        if(length == 0) {
            return bytes;
        }
        int i = 0, c;
        try {
            while(true){
                if((c=is.read()) == -1) {
                    break;
                }
                bytes[i++] = (byte) c;
                // Stops as soon as length bytes are stored, so nothing past them is consumed.
                if(i != length) {
                    continue;
                }
                break;
            }
        }catch (Exception e){
            throw JBolt.wrapThrow(e);
        }
        return bytes;
    }

    public static byte[] readBytesAndClose(InputStream is, int length){
        try {
            return readBytes(is,length);
        }finally {
            safeClose(is);
        }
    }

    /**
     * Copies the rest of ins into memory through the unlimited copy loop. Only the in-memory
     * buffer is closed here, not ins.
     */
    public static byte[] readBytes(InputStream ins){
        ByteArrayOutputStream out=new ByteArrayOutputStream();
        try{
            write(out,ins);
            return out.toByteArray();
        }finally {
            safeClose(out);
        }
    }

    public static byte[] readBytesAndClose(InputStream ins){
        try{
            return readBytes(ins);
        }finally {
            safeClose(ins);
        }
    }

    /**
     * A null array returns at once. Each element is flushed in order, and any exception, including
     * a NullPointerException from a null element, is swallowed so the rest still get flushed.
     */
    public static void safeFlush(Flushable... fs) {
        if (null == fs) {
            return;
        }

        for(Flushable f : fs) {
            try {
                f.flush();
            } catch (Exception e) {
                // ignored
            }
        }

    }

    /**
     * Closes each element in the given order and swallows every exception, including one from a
     * null element, so a failing close never stops the later ones.
     */
    public static void safeClose(Closeable... cs) {
        if (null == cs) {
            return;
        }

        for(Closeable c : cs) {
            try {
                c.close();
            } catch (Exception e) {
                // ignored
            }
        }
    }
}
