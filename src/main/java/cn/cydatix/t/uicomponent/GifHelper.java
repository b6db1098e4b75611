/*
 * Reads a GIF from a stream or file path into an array of full-screen frames, each with its delay
 * in milliseconds, and keeps the result and a status code in one shared instance. Decoder walks
 * the file's blocks once: the header and logical screen, then extensions and images in stream
 * order. A graphic control extension sets the delay, disposal and transparent index for the next
 * image only. Each image is LZW-decoded into colour indexes, painted onto one screen buffer shared
 * by all images, and that buffer is copied into a Bitmap. getFrames and isError report the last
 * read, and lowerMemory, once set, applies to every later read.
 */
package cn.cydatix.t.uicomponent;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads GIF files into frames for CommonUtil: every image of the file, laid over the ones before
 * it as the file's disposal methods say, with its delay.
 */
public class GifHelper {

	/**
	 * STATUS_OPEN_ERROR comes from a null stream or a file that fails to open or close;
	 * STATUS_FORMAT_ERROR comes from any decoding exception or from a file with no images.
	 */
	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;

	/**
	 * One frame and how long it stays, in milliseconds.
	 */
	public static class GifFrame {
		public Bitmap image;
		public int delay;

		public GifFrame(Bitmap image, int delay) {
			this.image = image;
			this.delay = delay;
		}
	}

	/**
	 * Every caller gets this one instance, so status, frames and lowerMemory are shared among
	 * them.
	 */
	private static GifHelper helper = new GifHelper();

	private int status = STATUS_OK;
	private GifFrame[] frames;
	private boolean lowerMemory;

	private GifHelper() {
	}

	public static GifHelper instance() {
		return helper;
	}

	/**
	 * Whether an image address names a gif, by its extension.
	 */
	public boolean isGif(String url) {
		// Only the ending is checked, case-insensitively: "a.GIF" is true, and "a.gif?x=1" is
		// false.
		return url != null && url.toLowerCase().endsWith(".gif");
	}

	/**
	 * 1 when the stream starts with a GIF header, 0 for any other image, -1 when it cannot be read.
	 * The stream is closed.
	 */
	public int isGif(InputStream is) {
		// Read loops because read may return fewer bytes than asked for; hitting the end before
		// six bytes gives -1. The "GIF8" prefix matches both "GIF87a" and "GIF89a".
		byte[] head = new byte[6];
		try {
			int n = 0;
			while (n < head.length) {
				int r = is.read(head, n, head.length - n);
				if (r == -1) {
					return -1;
				}
				n += r;
			}
			return new String(head, "US-ASCII").startsWith("GIF8") ? 1 : 0;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				// The stream is closed whatever the result, so decoding the same data afterwards
				// needs a new stream.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Frames are then decoded at half size in RGB_565.
	 */
	public void isLowerMemoryCount() {
		// Nothing resets this flag. image() then copies each frame to RGB_565 and recycles the
		// ARGB_8888 bitmap.
		lowerMemory = true;
	}

	/**
	 * Reads the frames; returns the status, STATUS_OK on success.
	 */
	public int read(InputStream is) {
		// Cleared first so that a failed read never leaves the previous file's frames behind.
		frames = null;
		if (is == null) {
			status = STATUS_OPEN_ERROR;
			return status;
		}
		try {
			// Wrapped because the decoder reads mostly one byte at a time.
			frames = new Decoder(new BufferedInputStream(is)).frames(lowerMemory);
			status = frames.length > 0 ? STATUS_OK : STATUS_FORMAT_ERROR;
		} catch (IOException e) {
			status = STATUS_FORMAT_ERROR;
		} catch (RuntimeException e) {
			status = STATUS_FORMAT_ERROR;
		}
		if (status != STATUS_OK) {
			frames = null;
		}
		return status;
	}

	public int read(String path) {
		try {
			InputStream is = new FileInputStream(path);
			try {
				return read(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			status = STATUS_OPEN_ERROR;
			return status;
		}
	}

	public GifFrame[] getFrames() {
		return frames;
	}

	public boolean isError() {
		return status != STATUS_OK;
	}

	/**
	 * A read runs in one call, so there is no running read to start or stop.
	 */
	public void start() {
	}

	public void stop() {
	}

	/**
	 * The GIF format (87a/89a): a screen, colour tables, LZW-coded images and graphic control
	 * extensions.
	 */
	private static class Decoder {
		/**
		 * GIF LZW codes are at most 12 bits wide, so the table has 4096 entries.
		 */
		private static final int MAX_CODES = 4096;

		private final InputStream in;
		/**
		 * A data sub-block holds at most 255 bytes after its length byte.
		 */
		private final byte[] block = new byte[256];
		private int width, height, background;
		private int[] globalTable;
		/**
		 * These hold the latest graphic control values; image() resets them to 100 ms, 0 and -1
		 * once it has used them.
		 */
		private int delay = 100, dispose, transparent = -1;

		Decoder(InputStream in) {
			this.in = in;
		}

		GifFrame[] frames(boolean lowerMemory) throws IOException {
			String head = new String(bytes(6), "US-ASCII");
			if (!head.startsWith("GIF8")) {
				throw new IOException("not a GIF");
			}
			width = u16();
			height = u16();
			int packed = u8();
			background = u8();
			u8(); // aspect
			if ((packed & 0x80) != 0) {
				// The low three bits n give 2 << n entries: n = 0 gives 2, n = 7 gives 256.
				globalTable = table(2 << (packed & 7));
			}
			// One buffer carries the composited picture from image to image; each frame is a copy
			// of it.
			int[] screen = new int[width * height];
			List<GifFrame> list = new ArrayList<GifFrame>();
			int code;
			// 0x21 starts an extension, 0x2c an image descriptor, and 0x3b the trailer; other
			// bytes are skipped. A file that ends without a trailer keeps its complete frames, but
			// a truncated image throws and loses them all.
			while ((code = in.read()) != -1 && code != 0x3b) {
				if (code == 0x21) {
					extension();
				} else if (code == 0x2c) {
					image(screen, list, lowerMemory);
				}
			}
			return list.toArray(new GifFrame[list.size()]);
		}

		private void extension() throws IOException {
			int label = u8();
			if (label == 0xf9) {
				u8(); // block size 4
				int packed = u8();
				// The delay comes in hundredths of a second: 5 becomes 50 ms, while 0 or 1 (under
				// 20 ms) becomes 100 ms.
				dispose = (packed >> 2) & 7;
				int d = u16() * 10;
				delay = d < 20 ? 100 : d;
				int index = u8();
				transparent = (packed & 1) != 0 ? index : -1;
				u8(); // terminator
			} else {
				// Other extensions are skipped whole: their label is already read, and skipBlocks
				// reads the length-prefixed sub-blocks that follow.
				skipBlocks();
			}
		}

		private void image(int[] screen, List<GifFrame> list, boolean lowerMemory) throws IOException {
			int ix = u16(), iy = u16(), iw = u16(), ih = u16();
			int packed = u8();
			// A local table takes the place of the global one for this image only.
			int[] table = (packed & 0x80) != 0 ? table(2 << (packed & 7)) : globalTable;
			boolean interlaced = (packed & 0x40) != 0;
			if (table == null) {
				throw new IOException("no colour table");
			}
			byte[] indexes = lzw(iw * ih);
			// Disposal 3 restores the screen to how it was before this image, so it is saved
			// before painting.
			int[] before = dispose == 3 ? screen.clone() : null;
			for (int row = 0; row < ih; row++) {
				int y = iy + (interlaced ? interlacedRow(row, ih) : row);
				if (y >= height) {
					continue;
				}
				for (int col = 0; col < iw; col++) {
					int x = ix + col;
					int index = indexes[row * iw + col] & 0xff;
					// Pixels are clipped to the screen, and the transparent index and indexes
					// beyond the table leave the screen unchanged.
					if (x < width && index != transparent && index < table.length) {
						screen[y * width + x] = table[index];
					}
				}
			}
			// The bitmap is always the whole screen, not only this image's rectangle.
			Bitmap bitmap = Bitmap.createBitmap(screen, width, height, Bitmap.Config.ARGB_8888);
			if (lowerMemory) {
				Bitmap small = bitmap.copy(Bitmap.Config.RGB_565, false);
				bitmap.recycle();
				bitmap = small;
			}
			list.add(new GifFrame(bitmap, delay));
			// Disposal 2 clears only this image's rectangle: to the global background colour, or
			// to 0 (transparent) when the frame had a transparent index or no global table exists.
			if (dispose == 2) {
				int fill = transparent == -1 && globalTable != null && background < globalTable.length
						? globalTable[background] : 0;
				for (int y = iy; y < Math.min(height, iy + ih); y++) {
					for (int x = ix; x < Math.min(width, ix + iw); x++) {
						screen[y * width + x] = fill;
					}
				}
			} else if (before != null) {
				System.arraycopy(before, 0, screen, 0, screen.length);
			}
			delay = 100;
			dispose = 0;
			transparent = -1;
		}

		/** Rows of an interlaced image come in four passes: every 8th from 0, from 4, every 4th from 2, every 2nd from 1. */
		private static int interlacedRow(int row, int h) {
			// With h = 10 the passes hold 2, 1, 2 and 5 rows (0,8 / 4 / 2,6 / 1,3,5,7,9), so
			// stream row 5 lands on image row 1.
			int[] start = { 0, 4, 2, 1 }, step = { 8, 8, 4, 2 };
			for (int pass = 0; pass < 4; pass++) {
				int n = (h - start[pass] + step[pass] - 1) / step[pass];
				if (row < n) {
					return start[pass] + row * step[pass];
				}
				row -= n;
			}
			// Reached only when row is not below h.
			return row;
		}

		/**
		 * Codes are packed least significant bit first across sub-blocks. The output always has
		 * exactly pixels bytes, and any bytes left after an early end stay 0.
		 */
		private byte[] lzw(int pixels) throws IOException {
			int minSize = u8();
			// With minSize 8, clear is 256 and end is 257; new entries start at 258 and codes
			// start at 9 bits.
			int clear = 1 << minSize, end = clear + 1;
			short[] prefix = new short[MAX_CODES];
			byte[] suffix = new byte[MAX_CODES];
			byte[] stack = new byte[MAX_CODES + 1];
			byte[] out = new byte[pixels];
			for (int c = 0; c < clear; c++) {
				suffix[c] = (byte) c;
			}
			int size = minSize + 1, mask = (1 << size) - 1, available = clear + 2;
			int old = -1, first = 0, bits = 0, datum = 0, count = 0, pos = 0, top = 0, n = 0;
			while (n < pixels) {
				// The stack holds one decoded string in reverse, and one pixel is popped per pass;
				// a new code is read only once the stack is empty.
				if (top == 0) {
					// Bits are refilled a byte at a time, and a new sub-block is read when the
					// current one runs out. A zero-length terminator or the end of the stream
					// stops decoding.
					if (bits < size) {
						if (count == 0) {
							count = in.read();
							if (count <= 0) {
								break;
							}
							readFully(block, count);
							pos = 0;
						}
						datum += (block[pos++] & 0xff) << bits;
						bits += 8;
						count--;
						continue;
					}
					int code = datum & mask;
					datum >>= size;
					bits -= size;
					// A code greater than available cannot be decoded yet; a code equal to it is
					// handled below.
					if (code == end || code > available) {
						break;
					}
					if (code == clear) {
						size = minSize + 1;
						mask = (1 << size) - 1;
						available = clear + 2;
						old = -1;
						continue;
					}
					// The first code after a clear is always a root and is output as it stands.
					if (old == -1) {
						stack[top++] = suffix[code];
						old = code;
						first = code;
						continue;
					}
					int in0 = code;
					// Here the code is not yet in the table: its string is old's string followed
					// by old's first index.
					if (code == available) {
						stack[top++] = (byte) first;
						code = old;
					}
					// The prefix chain is walked down to a root, and the suffixes are pushed
					// last-first.
					while (code > clear) {
						stack[top++] = suffix[code];
						code = prefix[code];
					}
					first = suffix[code] & 0xff;
					stack[top++] = (byte) first;
					if (available < MAX_CODES) {
						prefix[available] = (short) old;
						suffix[available] = (byte) first;
						available++;
						// The width grows when available reaches the next power of two: at size 9
						// (mask 511), 512 gives size 10 and mask 1023. Past 4096, no entries are
						// added and the width stays at 12 bits.
						if ((available & mask) == 0 && available < MAX_CODES) {
							size++;
							mask += available;
						}
					}
					old = in0;
				}
				out[n++] = stack[--top];
			}
			// the rest of the current sub-block is already read; the ones after it are skipped
			skipBlocks();
			return out;
		}

		private int[] table(int entries) throws IOException {
			byte[] rgb = bytes(entries * 3);
			int[] table = new int[entries];
			for (int i = 0; i < entries; i++) {
				// Each RGB triplet becomes an opaque ARGB colour.
				table[i] = 0xff000000 | (rgb[i * 3] & 0xff) << 16 | (rgb[i * 3 + 1] & 0xff) << 8 | (rgb[i * 3 + 2] & 0xff);
			}
			return table;
		}

		private void skipBlocks() throws IOException {
			int n;
			while ((n = in.read()) > 0) {
				bytes(n);
			}
		}

		private byte[] bytes(int n) throws IOException {
			byte[] b = new byte[n];
			readFully(b, n);
			return b;
		}

		private void readFully(byte[] b, int n) throws IOException {
			// Loops because read may fill only part of the request; the end of the stream before n
			// bytes throws.
			for (int off = 0; off < n;) {
				int r = in.read(b, off, n - off);
				if (r == -1) {
					throw new IOException("truncated GIF");
				}
				off += r;
			}
		}

		private int u8() throws IOException {
			int b = in.read();
			if (b == -1) {
				throw new IOException("truncated GIF");
			}
			return b;
		}

		private int u16() throws IOException {
			// Little-endian: the bytes 0x40 0x01 give 320.
			return u8() | u8() << 8;
		}
	}
}
