package com.cn.melvono.zenrolia.uibase;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes an animated GIF into its frames, each a full-size Bitmap with the frames before it
 * shown through (GIF89a disposal and transparency, interlaced images, local colour tables).
 */
public class GifDecoder {
	private static final int STATUS_OK = 0;
	private static final int STATUS_FORMAT_ERROR = 1;
	private static final int STATUS_OPEN_ERROR = 2;

	private final List<Bitmap> frames = new ArrayList<Bitmap>();
	private byte[] data;
	private int pos;

	/** Reads the whole GIF; the status tells whether it could be decoded. */
	public int read(InputStream is) {
		frames.clear();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = is.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			is.close();
			data = out.toByteArray();
		} catch (IOException e) {
			return STATUS_OPEN_ERROR;
		}
		try {
			decode();
		} catch (RuntimeException e) {
			return STATUS_FORMAT_ERROR;
		}
		return frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
	}

	public int getFrameCount() {
		return frames.size();
	}

	public Bitmap getFrame(int n) {
		return n >= 0 && n < frames.size() ? frames.get(n) : null;
	}

	private int u8() {
		return data[pos++] & 0xff;
	}

	private int u16() {
		return u8() | (u8() << 8);
	}

	private int[] colours(int count) {
		int[] table = new int[count];
		for (int i = 0; i < count; i++) {
			table[i] = 0xff000000 | (u8() << 16) | (u8() << 8) | u8();
		}
		return table;
	}

	/** The sub-blocks that follow, joined. */
	private byte[] blocks() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int size; (size = u8()) > 0; pos += size) {
			out.write(data, pos, size);
		}
		return out.toByteArray();
	}

	private void decode() {
		pos = 0;
		if (!new String(data, 0, 3).equals("GIF")) {
			throw new IllegalArgumentException("not a GIF");
		}
		pos = 6;
		int width = u16(), height = u16(), flags = u8();
		int background = u8();
		u8();
		int[] global = (flags & 0x80) != 0 ? colours(2 << (flags & 7)) : null;
		int[] screen = new int[width * height];
		int disposal = 0, transparent = -1;
		while (true) {
			int code = u8();
			if (code == 0x21) {
				int label = u8();
				if (label == 0xf9) {
					byte[] gce = blocks();
					disposal = (gce[0] >> 2) & 7;
					transparent = (gce[0] & 1) != 0 ? gce[3] & 0xff : -1;
				} else {
					blocks();
				}
			} else if (code == 0x2c) {
				int ix = u16(), iy = u16(), iw = u16(), ih = u16(), f = u8();
				int[] table = (f & 0x80) != 0 ? colours(2 << (f & 7)) : global;
				int[] before = disposal == 3 ? screen.clone() : null;
				byte[] pixels = lzw(u8(), blocks(), iw * ih);
				for (int row = 0; row < ih; row++) {
					int line = (f & 0x40) != 0 ? interlaced(row, ih) : row;
					for (int x = 0; x < iw; x++) {
						int index = pixels[row * iw + x] & 0xff;
						int sx = ix + x, sy = iy + line;
						if (index != transparent && sx < width && sy < height) {
							screen[sy * width + sx] = table[index];
						}
					}
				}
				frames.add(Bitmap.createBitmap(screen, width, height, Bitmap.Config.ARGB_8888));
				if (disposal == 2) {
					int fill = global != null && background != transparent ? global[background] : 0;
					for (int y = iy; y < Math.min(iy + ih, height); y++) {
						for (int x = ix; x < Math.min(ix + iw, width); x++) {
							screen[y * width + x] = fill;
						}
					}
				} else if (before != null) {
					screen = before;
				}
				disposal = 0;
				transparent = -1;
			} else {
				return;
			}
		}
	}

	/** The image line that the row-th decoded line of an interlaced image belongs to. */
	private static int interlaced(int row, int height) {
		int[] start = { 0, 4, 2, 1 }, step = { 8, 8, 4, 2 };
		for (int pass = 0; pass < 4; pass++) {
			int lines = (height - start[pass] + step[pass] - 1) / step[pass];
			if (row < lines) {
				return start[pass] + row * step[pass];
			}
			row -= lines;
		}
		return row;
	}

	/** Variable-length LZW decoding of an image's colour indices. */
	private static byte[] lzw(int minSize, byte[] in, int count) {
		byte[] out = new byte[count];
		int clear = 1 << minSize, end = clear + 1;
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		byte[] stack = new byte[4097];
		int size = minSize + 1, next = clear + 2, old = -1, first = 0;
		int bits = 0, datum = 0, at = 0, n = 0;
		for (int i = 0; i < clear; i++) {
			suffix[i] = (byte) i;
		}
		while (n < count) {
			while (bits < size) {
				if (at >= in.length) {
					return out;
				}
				datum |= (in[at++] & 0xff) << bits;
				bits += 8;
			}
			int code = datum & ((1 << size) - 1);
			datum >>= size;
			bits -= size;
			if (code == clear) {
				size = minSize + 1;
				next = clear + 2;
				old = -1;
				continue;
			}
			if (code == end) {
				break;
			}
			int top = 0, inCode = code;
			if (old == -1) {
				out[n++] = suffix[code];
				old = code;
				first = code;
				continue;
			}
			if (code >= next) {
				stack[top++] = (byte) first;
				code = old;
			}
			while (code >= clear) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xff;
			stack[top++] = (byte) first;
			if (next < 4096) {
				prefix[next] = (short) old;
				suffix[next] = (byte) first;
				next++;
				if (next == (1 << size) && size < 12) {
					size++;
				}
			}
			old = inCode;
			while (top > 0 && n < count) {
				out[n++] = stack[--top];
			}
		}
		return out;
	}
}
