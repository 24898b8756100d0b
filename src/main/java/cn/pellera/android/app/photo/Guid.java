/*
 * Holds a 128-bit identifier as two longs and converts it to and from a 16-byte array, 32-digit
 * hex text and the dashed 8-4-4-4-12 form. In the byte form the first four-byte group and the next
 * two two-byte groups are byte-reversed. The constructor and getBytes apply the same four swaps to
 * move between that layout and the plain big-endian order kept in the longs. parse builds an
 * already-swapped array, so the constructor's swaps restore hex order and toStringN returns the
 * digits parse read.
 */
package cn.pellera.android.app.photo;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Random;

public final class Guid implements Serializable {
	private static final long serialVersionUID = 7024922366012372986L;

	public static final Guid empty = new Guid(0, 0);

	/**
	 * Reads 8 bytes from start as a big-endian long; masking with 0xff keeps a negative byte from
	 * sign-extending over the higher bits.
	 */
	private static final long getLong(byte[] data, int start) {
		long ret = 0;
		for (int i = 0; i < 8; ++i) {
			ret |= ((long) data[start + i] & (long) 0xff) << ((7 - i) * 8);
		}
		return ret;
	}

	private static final void putLong(byte[] data, long x, int index) {
		data[index + 0] = (byte) (x >> 56);
		data[index + 1] = (byte) (x >> 48);
		data[index + 2] = (byte) (x >> 40);
		data[index + 3] = (byte) (x >> 32);
		data[index + 4] = (byte) (x >> 24);
		data[index + 5] = (byte) (x >> 16);
		data[index + 6] = (byte) (x >> 8);
		data[index + 7] = (byte) (x >> 0);
	}

	private static final void swap(byte[] data, int i, int j) {
		byte temp = data[i];
		data[i] = data[j];
		data[j] = temp;
	}

	/**
	 * Needs at least 16 bytes: a shorter array fails in getLong with an index exception, and bytes
	 * past the 16th are ignored.
	 */
	public Guid(byte[] data) {
		data = data.clone(); // 不改动调用者的数组
		swap(data, 0, 3);
		swap(data, 1, 2);
		swap(data, 4, 5);
		swap(data, 6, 7);
		_firstLong = getLong(data, 0);
		_secondLong = getLong(data, 8);
	}

	private Guid(long firstLong, long secondLong) {
		_firstLong = firstLong;
		_secondLong = secondLong;
	}

	private long _firstLong;
	private long _secondLong;

	public final boolean isEmpty() {
		return _firstLong == 0 && _secondLong == 0;
	}

	@Override
	public int hashCode() {
		// Folds all 128 bits into an int by XORing the high and low halves of both longs; this is
		// consistent with equals, which compares both longs.
		return (int) (_firstLong >> 32 ^ _firstLong ^ _secondLong >> 32 ^ _secondLong);
	}

	@Override
	public boolean equals(Object o) {
		return (this == o)
				|| ((o instanceof Guid) && (this._firstLong == ((Guid) o)._firstLong) && (this._secondLong == ((Guid) o)._secondLong));
	}

	/**
	 * Both halves come from a newly created Random, so no version or variant bits are set.
	 */
	public static final Guid newGuid() {
		Random random = new Random();
		return new Guid(random.nextLong(), random.nextLong());
	}

	/**
	 * 
	 * @param s
	 *            16进制字符串(两个16进制字符代表1个字节)，其他字符被忽略
	 * @throws IllegalArgumentException
	 *             字符串中不足32个16进制字符时
	 */
	public static final Guid parse(String s) throws IllegalArgumentException {
		char[] chars = s.toCharArray();
		// flag is true while the next hex digit is a high nibble; after each low nibble i moves to
		// the next byte. Non-hex characters are skipped, so dashes and braces pass, and characters
		// after the 32nd digit are never read.
		boolean flag = true;
		byte[] b = new byte[16];
		int i = 0;
		for (char c : chars) {
			if ('0' <= c && c <= '9') {
				if (flag)
					b[i] = (byte) ((c - '0') << 4);
				else
					b[i] |= (byte) (c - '0');
				if (flag == false) {
					flag = true;
					++i;
				} else
					flag = false;
			} else if ('A' <= c && c <= 'F') {
				if (flag)
					b[i] = (byte) ((c - 'A' + 10) << 4);
				else
					b[i] |= (byte) (c - 'A' + 10);
				if (flag == false) {
					flag = true;
					++i;
				} else
					flag = false;
			} else if ('a' <= c && c <= 'f') {
				if (flag)
					b[i] = (byte) ((c - 'a' + 10) << 4);
				else
					b[i] |= (byte) (c - 'a' + 10);
				if (flag == false) {
					flag = true;
					++i;
				} else
					flag = false;
			}
			if (i == 16) {
				swap(b, 0, 3);
				swap(b, 1, 2);
				swap(b, 4, 5);
				swap(b, 6, 7);
				return new Guid(b);
			}
		}
		throw new IllegalArgumentException("The string is an illegal Guid string");
	}

	public final byte[] getBytes() {
		byte[] bytes = new byte[16];
		putLong(bytes, _firstLong, 0);
		putLong(bytes, _secondLong, 8);
		swap(bytes, 0, 3);
		swap(bytes, 1, 2);
		swap(bytes, 4, 5);
		swap(bytes, 6, 7);
		return bytes;
	}

	@Override
	public String toString() {
		return toStringN();
	}

	public final String toStringN() {
		// %016x zero-pads each long, so the result is always 32 lowercase digits, even for
		// negative values; toStringD relies on that length.
		return String.format("%016x%016x", _firstLong, _secondLong);
	}

	public final String toStringD() {
		char[] c = this.toString().toCharArray();
		StringBuilder sb = new StringBuilder(36);
		sb.append(c, 0, 8);
		sb.append('-');
		sb.append(c, 8, 4);
		sb.append('-');
		sb.append(c, 12, 4);
		sb.append('-');
		sb.append(c, 16, 4);
		sb.append('-');
		sb.append(c, 20, 12);
		return sb.toString();
	}

	/**
	 * 是否属于null/empty guid
	 */
	public static final boolean isNullOrEmpty(Guid guid) {
		return guid == null || guid.isEmpty();
	}

	/**
	 * 比较前8位数是否相同
	 */
	public boolean equalsBy8(Guid newGuid) {
		// Only the first eight hex digits are compared, that is, the top 32 bits of the first
		// long; newGuid must not be null.
		String oldGuidStr = this.toStringN();
		String newGuidStr = newGuid.toStringN();
		if (TextUtils.isEmpty(oldGuidStr) || TextUtils.isEmpty(newGuidStr))
			return false;
		return oldGuidStr.substring(0, 8).equals(newGuidStr.substring(0, 8));
	}
}
