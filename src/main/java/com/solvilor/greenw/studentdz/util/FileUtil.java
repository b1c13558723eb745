/*
 * Reads a raw resource fully into memory and decodes it as UTF-8, for use by the import routines.
 */
package com.solvilor.greenw.studentdz.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
	/**
	 * 读取raw文件的全部内容
	 */
	public static String OpenRawFile(Context context, int rawId) throws IOException {
		InputStream in = context.getResources().openRawResource(rawId);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// read returns -1 only at end of stream; each chunk of up to 4096 bytes is appended.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// Decoding once after every byte is collected keeps multibyte characters that span two
			// chunks intact.
			return out.toString("UTF-8");
		} finally {
			// Closes the resource stream even when reading throws.
			in.close();
		}
	}
}
