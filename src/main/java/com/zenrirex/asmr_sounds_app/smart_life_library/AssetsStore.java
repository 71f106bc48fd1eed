/*
 * Reads a whole bundled asset into memory and returns it as a UTF-8 string. A missing asset or a
 * failed read surfaces as IOException.
 */
package com.zenrirex.asmr_sounds_app.smart_life_library;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads text files bundled in the app's assets.
 */
public class AssetsStore {

    public static String getStringFromFile(String fileName, Context context) throws IOException {
        InputStream inputStream = context.getAssets().open(fileName);
        ByteArrayOutputStream contents = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = inputStream.read(buffer)) != -1) {
            contents.write(buffer, 0, count);
        }
        inputStream.close();
        // Decoding happens only after all bytes are gathered, so a multi-byte character split
        // across two 4096-byte reads still decodes intact.
        return contents.toString("UTF-8");
    }
}
