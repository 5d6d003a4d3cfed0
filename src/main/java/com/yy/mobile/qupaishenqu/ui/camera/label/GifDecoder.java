/*
 * Decodes a GIF from a stream or byte array on its own thread into a singly linked list of
 * GifFrame nodes, each a full-canvas bitmap with its delay in milliseconds. run reads the header
 * and logical screen, posts a matrix update for the attached view to the main thread, then walks
 * the content blocks: each image is LZW-decoded into an index buffer, composed over the previous
 * frame according to the saved disposal state, appended to the list and reported through the
 * listener. readImage calls composeFrame before saveLastState because composing reads the previous
 * image's disposal, rectangle and bitmap. Callers then step through the list with nextFrame,
 * rewind and getFrame.
 */
package com.yy.mobile.qupaishenqu.ui.camera.label;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class GifDecoder extends Thread
{
    /**
     * Parsing stops at the first step that leaves status other than STATUS_OK.
     */
    private static final int STATUS_OK = 0;
    private static final int STATUS_FORMAT_ERROR = 1;
    private static final int STATUS_OPEN_ERROR = 2;
    /**
     * Size of the LZW code tables; GIF codes are at most 12 bits wide, so 4096 entries hold every
     * code.
     */
    private static final int MaxStackSize = 4096;
    /**
     * Marks that no previous code exists, right after the start of an image or a clear code.
     */
    private static final int NullCode = -1;
    private static final String TAG = "GifDecoder";
    /**
     * Logical screen size; every composed frame bitmap has these dimensions, whatever the size of
     * the image block.
     */
    public int frameHeight;
    public int frameWidth;
    private int status;
    private GifFrame firstFrame;
    private int frameCount;
    private GifFrame currentFrame;
    /**
     * Stays 1 unless a NETSCAPE2.0 extension sets it; 0 makes nextFrame wrap to the first frame.
     */
    private int loopCount = 1;
    /**
     * Lets the first nextFrame call return firstFrame without advancing.
     */
    private boolean started = false;
    private int bgIndex;
    private int bgColor;
    private int lastBgColor;
    private int pixelAspect;
    private boolean hasGlobalColorTable;
    private int globalColorTableSize;
    private int[] globalColorTable;
    private int[] localColorTable;
    private int localColorTableSize;
    private int[] activeColorTable;
    private boolean hasLocalColorTable;
    private boolean interlaced;
    /**
     * Position and size of the image block being decoded, inside the logical screen.
     */
    private int frameX;
    private int frameY;
    private int frameW;
    private int frameH;
    /**
     * Rectangle of the previous image, erased on the canvas when its disposal was 2.
     */
    private int lastX;
    private int lastY;
    private int lastW;
    private int lastH;
    private Bitmap currentBitmap;
    private Bitmap lastBitmap;
    private InputStream inputStream;
    private int transparentIndex;
    /**
     * One data sub-block; its length byte is at most 255, so 256 bytes always suffice.
     */
    private byte[] blockBuffer = new byte[256];
    private int blockSize = 0;
    private int disposalMethod = 0;
    private int lastDisposal = 0;
    private boolean hasTransparency = false;
    private int frameDelay = 0;
    private OnDecodeListener listener = null;
    /**
     * LZW work tables, allocated lazily by decodeLzwPixels and reused for later images; pixels
     * holds color-table indices of the current image.
     */
    private short[] prefixTable;
    private byte[] suffixTable;
    private byte[] pixelStack;
    private byte[] pixels;

    private byte[] dataBytes = null;
    /**
     * Bound to the main looper so view updates leave the decoding thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private MultiPointControlView view;

    /**
     * The stream is closed after decoding and again by recycle if still held.
     */
    public GifDecoder(InputStream inputStream, OnDecodeListener listener) {
        this.inputStream = inputStream;
        this.listener = listener;
    }

    /**
     * The array is wrapped in a stream and released when run starts.
     */
    public GifDecoder(byte[] bytes, OnDecodeListener listener) {
        this.dataBytes = bytes;
        this.listener = listener;
    }

    @Override
    public void run()
    {
        // With neither source set, run returns without calling the listener.
        if (inputStream != null) {
            decodeFromStream();
        } else if (dataBytes != null) {
            decodeFromBytes();
        }
    }

    /**
     * Clears each frame's bitmap reference while advancing firstFrame, so firstFrame ends null and
     * getFrame returns null afterwards; the currentFrame field is left as it was.
     */
    public void recycle() {
        GifFrame currentFrame = firstFrame;
        while (currentFrame != null) {
            currentFrame.bitmap = null;
            currentFrame = firstFrame.next;
            firstFrame = currentFrame;
        }
        if (inputStream != null) {
            try
            {
                inputStream.close();
            }
            catch (Exception e)
            {
                Log.e("GifDecoder", "Empty Catch on free", e);
            }
            inputStream=null;
        }
        dataBytes=null;
    }

    public void setView(MultiPointControlView view){
        this.view=view;
    }

    public int getStatus()
    {
        return status;
    }

    public int[] getDelays()
    {
        GifFrame gifFrame = firstFrame;
        // The array has frameCount entries; if the list is shorter, trailing entries stay 0.
        int[] delays = new int[frameCount];
        for (int i = 0; (gifFrame != null) && (i < frameCount); i++)
        {
            delays[i] = gifFrame.delay;
            gifFrame = gifFrame.next;
        }
        return delays;
    }

    public int getFrameCount()
    {
        return frameCount;
    }

    public Bitmap getFirstFrame()
    {
        return getFrame(0);
    }

    /**
     * Builds the full-canvas pixels for the image just decoded: starts from the previous frame's
     * bitmap when the previous disposal was nonzero, erases the previous rectangle for disposal 2,
     * then paints this image's rows at frameX, frameY, skipping color 0 so transparent indices
     * leave the pixel underneath.
     */
    private void composeFrame() {
        int[] colors = new int[frameWidth * frameHeight];
        // lastDisposal is 0 for the first image and after an image without a graphic control
        // extension; the canvas then starts as all zeros, fully transparent.
        if (lastDisposal > 0)
        {
            int fillColor;
            if (lastDisposal == 3)
            {
                // frameCount already counts the current image, so frameCount - 2 indexes the
                // previous image and getFrame(index - 1) the one before; at the fourth image that
                // is index 2 and frame 1. With fewer than three images the base is left
                // transparent.
                int index = frameCount - 2;
                if (index > 0)
                    lastBitmap = getFrame(index - 1);
                else
                    lastBitmap = null;
            }
            if (lastBitmap != null)
            {
                lastBitmap.getPixels(colors, 0, frameWidth, 0, 0, frameWidth, frameHeight);
                if (lastDisposal == 2)
                {
                    // hasTransparency belongs to the current image here, since saveLastState
                    // cleared the previous one's.
                    if (!hasTransparency)
                        fillColor = lastBgColor;
                    else
                        fillColor = 0;
                    for (int j = 0; j < lastH; j++)
                    {
                        int k = (j + lastY) * frameWidth + lastX;
                        int end = k + lastW;
                        while (k < end)
                        {
                            colors[k] = fillColor;
                            k++;
                        }
                    }
                }
            }
        }
        // row counts stored rows in order and indexes pixels; pass, inc and line only choose where
        // an interlaced row lands.
        int pass = 1;
        int inc = 8;
        int row = 0;
        int line = 0;
        while (true)
        {
            if (row >= frameH)
            {
                currentBitmap = Bitmap.createBitmap(colors, frameWidth, frameHeight, Bitmap.Config.ARGB_4444);
                return;
            }
            int srcLine;
            if (interlaced)
            {
                // interlaced rows are stored in four passes
                if (line >= frameH)
                {
                    // Each pass restarts line and sets its step; for frameH 10 the destination
                    // rows are 0 and 8, then 4, then 2 and 6, then 1, 3, 5, 7 and 9, ten in total.
                    pass++;
                    switch (pass)
                    {
                        default:
                            break;
                        case 2:
                            line = 4;
                            break;
                        case 3:
                            line = 2;
                            inc = 4;
                            break;
                        case 4:
                            line = 1;
                            inc = 2;
                            break;
                    }
                }
                srcLine = line;
                line += inc;
            }
            else
            {
                srcLine = row;
            }
            int destLine = srcLine + frameY;
            // Rows below the canvas are dropped, and dlim clips each row at the canvas right edge
            // so a wide image does not spill into the next row.
            if (destLine < frameHeight)
            {
                int lineStart = destLine * frameWidth;
                int dx = lineStart + frameX;
                int dlim = dx + frameW;
                if (lineStart + frameWidth < dlim)
                    dlim = lineStart + frameWidth;
                // The source offset ignores interlacing because pixels keeps rows in stored order.
                int rowStart = row * frameW;
                int sx = rowStart;
                while (dx < dlim)
                {
                    int next = sx + 1;
                    int color = activeColorTable[(0xFF & pixels[sx])];
                    // Opaque table entries carry alpha 0xFF and are never 0, so only the zeroed
                    // transparent entry and unused table slots are skipped.
                    if (color != 0)
                        colors[dx] = color;
                    dx++;
                    sx = next;
                }
            }
            row++;
        }
    }

    public Bitmap getFrame(int index)
    {
        // Walks from the head each call; a negative or too large index gives null.
        GifFrame gifFrame = getFrameNode(index);
        return gifFrame == null ? null : gifFrame.bitmap;
    }

    public GifFrame getCurrentFrame()
    {
        return currentFrame;
    }

    public GifFrame getFrameNode(int index)
    {
        GifFrame gifFrame = firstFrame;
        int i = 0;
        while (gifFrame != null)
        {
            if (i == index)
                return gifFrame;
            i++;
            gifFrame = gifFrame.next;
        }
        return null;
    }

    public void rewind()
    {
        currentFrame = firstFrame;
    }

    public GifFrame nextFrame()
    {
        // After the first call, with loopCount nonzero currentFrame advances and then stays on the
        // last frame; with 0 it wraps to firstFrame. rewind leaves started set, so the call after
        // rewind returns the second frame.
        if (!started)
        {
            started = true;
            return firstFrame;
        }
        else
        {
            if (loopCount != 0)
            {
                if (currentFrame.next != null)
                    currentFrame = currentFrame.next;
            }
            else
            {
                currentFrame = currentFrame.next;
                if (currentFrame == null)
                    currentFrame = firstFrame;
            }
        }
        return currentFrame;
    }

    private int decodeFromBytes() {
        ByteArrayInputStream is = new ByteArrayInputStream(dataBytes);
        // Routing bytes through a stream keeps decodeFromStream the single decode path.
        this.inputStream = is;
        dataBytes = null;
        return decodeFromStream();
    }

    private int decodeFromStream() {
        // Before any image, readImage reports each frame with its running count; this method then
        // reports the whole decode once more with -1.
        resetState();
        if (inputStream != null) {
            readHeader();
            // Posted right after the header, valid or not; setView must have been called before
            // the thread starts, since the runnable dereferences view.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.updateMatrix();
                }
            });
            if (!hasError()) {
                readContents();
                if (hasError()) {
                    status = STATUS_FORMAT_ERROR;
                    listener.onDecodeFinished(false, -1);
                }else {
                    status = -1;
                    listener.onDecodeFinished(true, -1);
                }
            } else {
                listener.onDecodeFinished(false, -1);
            }
            try {
                inputStream.close();
            } catch (Exception e) {
                Log.e("GifDecoder", "Empty Catch on readStream", e);
            }
        } else {
            status = STATUS_OPEN_ERROR;
            listener.onDecodeFinished(false, -1);
        }
        return status;
    }

    /**
     * Decodes LZW encoded pixel data into indexed pixel array.
     * Updates: pixels.
     *
     */
    private void decodeLzwPixels() {
        // Counts the image block's own pixels, not the canvas.
        int npix = frameW * frameH;

        // Allocate arrays if needed
        if (pixels == null || pixels.length < npix) {
            // The buffer only grows, so a smaller later image uses just the first npix entries.
            pixels = new byte[npix];
        }
        if (prefixTable == null) {
            prefixTable = new short[MaxStackSize];
        }
        if (suffixTable == null) {
            suffixTable = new byte[MaxStackSize];
        }
        if (pixelStack == null) {
            // One slot beyond the table size, leaving room for a full code chain plus the first
            // byte pushed for a code not yet in the table.
            pixelStack = new byte[MaxStackSize + 1];
        }

        // Read initial values
        int dataSize = readByte();
        // With a minimum code size of 8, clearCode is 256, end-of-information 257, the first free
        // slot 258, and codes start 9 bits wide with mask 511.
        int clearCode = 1 << dataSize;
        int endOfInfoCode = clearCode + 1;
        int availableCode = clearCode + 2;
        int oldCode = NullCode;
        int currentCodeSize = dataSize + 1;
        int codeMask = (1 << currentCodeSize) - 1;

        // Initialize prefix and suffix tables
        for (int i = 0; i < clearCode; i++) {
            // Root codes stand for themselves: no prefix, and the code value as suffix.
            prefixTable[i] = 0;
            suffixTable[i] = (byte) i;
        }

        // bitBuffer holds bits packed least significant first and bitPosition counts them;
        // dataCount and dataIndex track the unread part of blockBuffer.
        int bitPosition = 0;
        int bitBuffer = 0;
        int dataCount = 0;
        int dataIndex = 0;
        int stackPointer = 0;
        int firstCode = 0;
        int pixelIndex = 0;

        while(pixelIndex < npix) {
            // Strings are pushed in reverse, so popping emits them in order before the next code
            // is read.
            if(stackPointer != 0) {
                pixels[pixelIndex]= pixelStack[--stackPointer];
                pixelIndex++;
                continue;
            }
            // Bytes are added until a whole code is buffered, loading the next sub-block when the
            // current one runs out; an empty or failed block ends decoding.
            if(bitPosition < currentCodeSize) {
                if (dataCount == 0) {
                    dataCount = readBlock();
                    if (dataCount <= 0) {
                        // No further data available
                        break;
                    }
                    dataIndex = 0;
                }
                bitBuffer += (blockBuffer[dataIndex] & 0xff) << bitPosition;
                bitPosition += 8;
                dataIndex++;
                dataCount--;
                continue;
            }

            int currentBits = bitBuffer & codeMask;
            bitBuffer >>= currentCodeSize;
            bitPosition -= currentCodeSize;

            // A code above the next free slot cannot be decoded, and end-of-information ends the
            // image; any pixels left are zeroed below.
            if (currentBits > availableCode || currentBits == endOfInfoCode) {
                break;
            }

            // Restores the starting width and table size; the next code is handled as a first
            // code.
            if (currentBits == clearCode) {
                currentCodeSize = dataSize + 1;
                codeMask = (1 << currentCodeSize) - 1;
                availableCode = clearCode + 2;
                oldCode = NullCode;
                continue;
            }

            // The first code after a clear is a root: it is emitted directly and becomes both the
            // previous code and the first byte.
            if (oldCode == NullCode) {
                pixelStack[stackPointer] = suffixTable[currentBits];
                stackPointer++;
                oldCode = currentBits;
                firstCode = currentBits;
                continue;
            }

            // Keeps the code as read, because currentBits is rewritten while walking the chain.
            int inCode = currentBits;

            // A code equal to the next free slot is not yet in the table; its string is the
            // previous string plus that string's first byte, so firstCode is pushed first and the
            // walk starts from oldCode.
            if (currentBits == availableCode) {
                pixelStack[stackPointer] = (byte) firstCode;
                stackPointer++;
                currentBits = oldCode;
            }

            // Follows prefixes down to a root, pushing each suffix byte; the root's suffix is the
            // string's first byte.
            while (currentBits > clearCode) {
                pixelStack[stackPointer] = suffixTable[currentBits];
                stackPointer++;
                currentBits = prefixTable[currentBits];
            }

            firstCode = suffixTable[currentBits] & 0xff;

            // A full table stops decoding and the rest of the image is zeroed.
            if (availableCode >= MaxStackSize) {
                break;
            }

            pixelStack[stackPointer]= (byte) firstCode;
            stackPointer++;
            // The new entry is the previous string followed by the first byte of the current one.
            prefixTable[availableCode] = (short) oldCode;
            suffixTable[availableCode] = (byte) firstCode;
            availableCode++;

            // Widens codes when the next free slot outgrows the mask: once availableCode reaches
            // 512, 512 & 511 is 0, so the width goes from 9 to 10 bits and codeMask from 511 to
            // 1023; the width stops growing at 12 bits.
            if ((availableCode & codeMask) == 0 && availableCode < MaxStackSize) {
                currentCodeSize++;
                codeMask += availableCode;
            }
            oldCode = inCode;
        }

        // Clear missing pixels
        for(; pixelIndex < npix; pixelIndex++) {
            // Pixels not reached because of an end code, short data or a bad code get index 0.
            pixels[pixelIndex] = 0;
        }
    }

    private boolean hasError() {
        return status != STATUS_OK;
    }

    /**
     * Resets decoder state before reading a stream.
     */
    private void resetState() {
        // Only counts, the list head and color tables are reset; loopCount and the previous
        // image's disposal state keep their values.
        status=STATUS_OK;
        frameCount = 0;
        firstFrame = null;
        globalColorTable = null;
        localColorTable = null;
    }

    /**
     * Reads byte from input stream.
     */
    private int readByte() {
        int curByte = 0;
        try {
            // End of stream returns -1 without setting an error; only an exception marks the
            // format error.
            curByte = inputStream.read();
        } catch (Exception e) {
            status = STATUS_FORMAT_ERROR;
        }
        return curByte;
    }

    /**
     * Reads next variable length block from input.
     *
     * @return number of bytes stored in "buffer"
     */
    private int readBlock() {
        // A length of 0, the block terminator, or -1 at end of stream returns 0 without reading;
        // otherwise reads repeat until the block is full, and a short block sets the format error.
        blockSize = readByte();
        int n = 0;
        if (blockSize > 0) {
            try {
                int count = 0;
                while (n < blockSize) {
                    count = inputStream.read(blockBuffer, n, blockSize - n);
                    if (count == -1)
                        break;
                    n += count;
                }
            } catch (Exception e) {
                Log.e(TAG, "Empty Catch on readBlock", e);
            }

            if (n < blockSize) {
                status = STATUS_FORMAT_ERROR;
            }
        }
        return n;
    }

    /**
     * Reads color table as 256 RGB integer values
     *
     * @param ncolors int number of colors to read
     * @return int array containing 256 colors (packed ARGB with full alpha)
     */
    private int[] readColorTable(int ncolors) {
        // Three bytes per color, so 8 colors need 24 bytes; a single read that returns fewer sets
        // the format error and the result is null.
        int nbytes = 3 * ncolors;
        int[] tab = null;
        byte[] c = new byte[nbytes];
        int n = 0;
        try {
            n = inputStream.read(c);
        } catch (Exception e) {
            Log.e(TAG, "Empty Catch on readColorTable", e);
        }
        if (n < nbytes) {
            status = STATUS_FORMAT_ERROR;
        } else {
            tab = new int[256]; // max size to avoid bounds checks
            int i = 0;
            int j = 0;
            while (i < ncolors) {
                int r = c[j++] & 255;
                int g = c[j++] & 255;
                int b = c[j++] & 255;
                // Packs an opaque ARGB value; r 0x12, g 0x34, b 0x56 gives 0xFF123456.
                tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return tab;
    }

    /**
     * Main file parser. Reads GIF content blocks.
     */
    private void readContents() {
        // read GIF file content blocks
        boolean done = false;
        while (!(done || hasError())) {
            // At end of stream readByte returns -1, which falls to default and ends parsing with a
            // format error.
            int code = readByte();
            switch (code) {
                case 0x2C: // image separator
                    readImage();
                    break;
                case 0x21: // extension
                    code = readByte();
                    switch (code) {
                        case 0xf9: // graphics control extension
                            readGraphicControl();
                            break;
                        case 0xff: // application extension
                            readBlock();
                            String app = "";
                            // The first 11 bytes of the block name the application; for
                            // NETSCAPE2.0 the following sub-blocks carry the loop count.
                            for (int i = 0; i < 11; i++) {
                                app += (char) blockBuffer[i];
                            }
                            if (app.equals("NETSCAPE2.0")) {
                                readLoopExtension();
                            } else
                                skipBlocks(); // don't care
                            break;
                        default: // uninteresting extension
                            skipBlocks();
                    }
                    break;
                case 0x3b: // terminator
                    done = true;
                    break;
                case 0x00: // bad byte, but keep going and see what happens
                    break;
                default:
                    status = STATUS_FORMAT_ERROR;
            }
        }
    }

    private void readGraphicControl() {
        readByte(); // block size
        int packed = readByte(); // packed fields
        // Bits 2 to 4 hold the disposal and bit 0 the transparency flag; packed 0x09 gives
        // disposal 2 with transparency. These values apply to the next image only and are cleared
        // by saveLastState.
        disposalMethod = (packed & 0x1c) >> 2; // disposal method
        if (disposalMethod == 0) {
            disposalMethod = 1; // elect to keep old image if discretionary
        }
        hasTransparency = (packed & 1) != 0;
        // The stored delay is in hundredths of a second, so 5 becomes 50.
        frameDelay = readShort() * 10; // delay in milliseconds
        transparentIndex = readByte(); // transparent color index
        readByte(); // block terminator
    }

    /**
     * Reads GIF file header information.
     */
    private void readHeader() {
        String id = "";
        for (int i = 0; i < 6; i++) {
            id += (char) readByte();
        }
        // Only the first three of the six signature bytes are checked.
        if (!id.startsWith("GIF")) {
            status=STATUS_FORMAT_ERROR;
            return;
        }

        readLogicalScreen();
        if (hasGlobalColorTable && !hasError()) {
            globalColorTable = readColorTable(globalColorTableSize);
            // The table always has 256 slots, so an index past the declared color count reads 0.
            bgColor = globalColorTable[bgIndex];
        }
    }

    private void readImage() {
        frameX = readShort(); // (sub)image position & size
        frameY = readShort();
        frameW = readShort();
        frameH = readShort();
        int packed = readByte();
        hasLocalColorTable = (packed & 0x80) != 0; // 1 - local color table
        interlaced = (packed & 0x40) != 0; // 2 - interlace
        // 3 - sort
        // 4-5 - reserved
        localColorTableSize = 2 << (packed & 7); // 6-8 - local color table size
        if (hasLocalColorTable) {
            localColorTable = readColorTable(localColorTableSize);
            activeColorTable = localColorTable;
        } else {
            activeColorTable = globalColorTable;
            // Without a local table, a background index equal to the transparent index makes the
            // background transparent.
            if (bgIndex == transparentIndex) {
                bgColor = 0;
            }
        }
        int save = 0;
        // The transparent entry is zeroed so composeFrame skips it; its value is put back after
        // the frame is built, and a global table is changed in place until then.
        if (hasTransparency && activeColorTable != null) {
            save = activeColorTable[transparentIndex];
            activeColorTable[transparentIndex] = 0;
        }

        if (activeColorTable == null) {
            status=STATUS_FORMAT_ERROR;
        }
        if (hasError()) {
            return;
        }
        decodeLzwPixels();
        // Consumes any sub-blocks left after the pixel data, through the terminator.
        skipBlocks();
        if (hasError()) {
            return;
        }
        // Counted before composeFrame, which depends on the count for disposal 3.
        frameCount++;
        // create new image to receive frame data
        currentBitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_4444);
        composeFrame();

        // create frame node object and add to image list
        if (firstFrame == null) {
            firstFrame = new GifFrame(currentBitmap, frameDelay);
            currentFrame = firstFrame;
        } else {
            // Appending walks the whole list, so each new frame costs time in proportion to the
            // frames already decoded.
            GifFrame f = firstFrame;
            while (f.next != null) {
                f = f.next;
            }
            f.next = new GifFrame(currentBitmap, frameDelay);
        }

        if (hasTransparency) {
            activeColorTable[transparentIndex] = save;
        }

        // Must follow composeFrame, which reads the previous image's state that this call
        // overwrites.
        saveLastState();
        // Called on the decoding thread, once per image, with the count including this image.
        listener.onDecodeFinished(true, frameCount);
    }

    /**
     * Reads Logical Screen Descriptor
     * Updates: frameWidth, frameHeight, bgIndex, hasGlobalColorTable, globalColorTableSize
     */
    private void readLogicalScreen() {
        // logical screen size
        frameWidth = readShort();
        frameHeight = readShort();
        // packed fields
        int packed = readByte();
        hasGlobalColorTable = (packed & 0x80) != 0; // 1   : global color table flag
        // 2-4 : color resolution
        // 5   : gctSort flag
        globalColorTableSize = 2 << (packed & 7); // 6-8 : global color table size
        bgIndex = readByte(); // background color index
        pixelAspect = readByte(); // pixel aspect ratio
    }

    /**
     * Reads Netscape extenstion to obtain iteration count.
     * Updates: loopCount.
     */
    private void readLoopExtension() {
        //当读到netscape2.0标记时，读取2个字节，就是loopcount
        do {
            readBlock();
            // Sub-block id 1 carries a little-endian count; bytes 0x03 0x00 give 3, and 0x00 0x00
            // give 0, which nextFrame treats as endless looping.
            if (blockBuffer[0] == 1) {
                // 连接两个字节，取出循环次数
                int b1 = blockBuffer[1] & 0xff;
                int b2 = blockBuffer[2] & 0xff;
                loopCount = (b2 << 8) | b1;
            }
        } while ((blockSize > 0) && !hasError());
    }

    /**
     * Reads next 16-bit value, LSB first.
     */
    private int readShort() {
        // read 16-bit value, LSB first
        return readByte() | (readByte() << 8);
    }

    /**
     * Saves the state of current frame for the next.
     */

    private void saveLastState() {
        // Clearing the per-image extension values gives an image without a graphic control
        // extension disposal 0, no transparency and no delay.
        lastDisposal = disposalMethod;
        lastX = frameX;
        lastY = frameY;
        lastW = frameW;
        lastH = frameH;
        lastBitmap = currentBitmap;
        lastBgColor = bgColor;
        disposalMethod = 0;
        hasTransparency = false;
        frameDelay = 0;
        localColorTable = null;
    }

    /**
     * Skips variable length blocks up to and including
     * next zero length block.
     */
    private void skipBlocks() {
        // Also stops at end of stream, where readBlock leaves blockSize at -1.
        do {
            readBlock();
        } while ((blockSize > 0) && !hasError());
    }
    public void invalidateView(){
        // Requires setView to have been called.
        view.release();
    }
}
