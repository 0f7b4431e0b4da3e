/*
 * Copies one bundled asset into a file on disk, replacing any file already there and creating its
 * parent directories, then returns the target File. Failures are printed or swallowed rather than
 * thrown, so callers must check the result themselves.
 */
package chat.yee.android.mvp.video.fireeffect;

import chat.yee.android.base.CCApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拷贝asset文件
 */
public class AssetCopier {

	public static File copyAsset(String assetPath, String targetPath) {
		InputStream input = null;
		File file = null;
		FileOutputStream output = null;
		try {
			// Opening the asset comes first, so when it fails the method returns null: file is
			// only assigned after the asset opens.
			input = CCApplication.getInstance().getAssets().open(new File(assetPath).getPath());
			file = new File(targetPath);
			// Removing an existing file makes the copy replace it instead of mixing with old
			// bytes.
			if (file.exists()) {
				file.delete();
			}
			file.getParentFile().mkdirs();
			output = new FileOutputStream(file);
			byte buffer[] = new byte[1024];
			int i;
			// Each read may fill only part of the buffer, so only the i bytes read are written; -1
			// ends the loop.
			while ((i = input.read(buffer)) != -1) {
				output.write(buffer, 0, i);
			}
			output.flush();
		} catch (IOException pE) {
			pE.printStackTrace();
		} catch (Throwable pT) {
			// any other failure is swallowed too; the file is returned as far as it was created
		} finally {
			closeQuietly(input);
			closeQuietly(output);
		}
		return file;
	}

	/**
	 * Skips null streams and prints close errors instead of throwing, so closing input cannot stop
	 * output from being closed.
	 */
	private static void closeQuietly(Closeable pCloseable) {
		try {
			if (pCloseable != null) {
				pCloseable.close();
			}
		} catch (IOException pE) {
			pE.printStackTrace();
		}
	}
}
