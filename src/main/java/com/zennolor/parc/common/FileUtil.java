/*
 * Stores an uploaded file and reads it back, both at the path uploadFilePath/profileId, with
 * uploadFilePath injected from the upload.file.path property. Failures come back as false from
 * upload, or as null plus the code "104" appended to the caller's buffer from the two read
 * methods.
 */
package com.zennolor.parc.common;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

@Component
public class FileUtil {
	/**
	 * ロガー
	 */
	protected static Logger logger = LoggerFactory.getLogger(FileUtil.class);

	/** プロパティ設定ファイルの設定値(ファイルアップロード保存パス) */
	@Value("${upload.file.path}")
	private String uploadFilePath;

	/**
	 * ファイルアップロードを行う
	 *
	 * @param file アップロードファイル
	 * @param profileId プロファイルのid
	 * @param filename ファイル名
	 *
	 * @return アップロードの結果
	 */
	public boolean upload(MultipartFile file, long profileId, String filename) {
		// A profileId of 0 counts as missing.
		if (file == null || file.isEmpty() || filename == null || filename.isEmpty() || profileId == 0) {
			return false;
		}

		logger.debug("[upload] fileName = " + file.getOriginalFilename());
		logger.debug("[upload] profileId = " + profileId);
		try {
            // The stored file is named after profileId alone; filename is only checked and logged.
            File destDir = new File(uploadFilePath,String.valueOf(profileId));
            logger.debug("[upload] filePath = " + uploadFilePath);
            logger.debug("[upload] saveProfileId = " + String.valueOf(profileId));
            logger.debug("[upload] destDir = " + destDir.getParentFile().exists());
            logger.debug("[upload] filename = " + filename);


			// Creates the upload root when it is absent so that transferTo has a directory to
			// write into.
			if (!destDir.getParentFile().exists()) {
				destDir.getParentFile().mkdirs();

			}

            file.transferTo(destDir);
            return true;


		} catch (IllegalStateException ex) {
			ex.printStackTrace();
			return false;
		} catch (IOException ie) {
			ie.printStackTrace();
			return false;
		} catch (SecurityException se) {
			se.printStackTrace();
			return false;
		}
	}

	/**
	 * ファイルダウンロードを行う
	 *
	 * @param profileId プロファイルのid
	 * @param error エラーコードの追記先
	 *
	 * @return ダウンロードしたファイルのデータ
	 */
	public byte[] downloadByEncFile(long profileId, StringBuffer error) {
        logger.debug("[downloadByEncFile] filePath = " + uploadFilePath);
        logger.debug("[downloadByEncFile] saveProfileId = " + String.valueOf(profileId));

        File file = new File(uploadFilePath,String.valueOf(profileId));


		// "104" is the same code the exception handler uses for profile data errors.
		if (!file.exists()) {
			error.append("104");
			return null;
		}

		byte[] ret = null;
		try {
			ret = Files.readAllBytes(file.toPath());

		} catch (IOException ex) {
			ex.printStackTrace();
			// A read error still returns null, but only after the code is appended.
			error.append("104");
		}

		return ret;
	}

	/**
	 * ファイルダウンロードを行う
	 *
	 * @param profileId プロファイルのid
	 * @param error エラーコードの追記先
	 *
	 * @return ファイル中の最初の空でない行(trim済み)
	 */
	public String downloadByPwdFile(long profileId, StringBuffer error) {
        logger.debug("[downloadByPwdFile] filePath = " + uploadFilePath);
        logger.debug("[downloadByPwdFile] saveProfileId = " + String.valueOf(profileId));

        File file = new File(uploadFilePath,String.valueOf(profileId));

		if (!file.exists()) {
			error.append("104");
			return null;
		}

		List<String> lines = null;
		try {
			lines = Files.readAllLines(file.toPath());

			for (String line : lines) {
				if (line == null || line.length() == 0) {
					continue;
				}
				// Returns the first line with non-space content, trimmed; for the lines "", "  ",
				// " abc " the result is "abc".
				if (line.trim().length() > 0) {
					return line.trim();
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		// Reached both when the file has no non-blank line and when reading fails.
		error.append("104");
		return null;

	}

}
