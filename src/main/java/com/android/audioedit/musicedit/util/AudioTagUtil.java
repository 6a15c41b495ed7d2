/*
 * Static helpers that move the nine MetaData text fields and the cover picture between an audio
 * file's tag and the app, mapping each field to a jaudiotagger FieldKey. Each method reads the
 * file with AudioFileIO. The writers get or create the default tag, change it and commit it back
 * into the file. Each public method catches every exception, logs it and returns null or false
 * instead of throwing.
 */
package com.android.audioedit.musicedit.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.android.audioedit.musicedit.bean.MetaData;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.jaudiotagger.tag.reference.PictureTypes;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Reads and writes an audio file's tags and cover with jaudiotagger.
 */
public class AudioTagUtil {

    private static final String TAG = "AudioTagUtil";

    /**
     * Null when the file cannot be read as a supported audio file; a file with no tag yet gives
     * empty fields.
     */
    public static MetaData getAudioMetaData(String path) {
        try {
            // Any read or format failure, such as an extension jaudiotagger does not support, ends
            // in the catch below.
            Tag tag = AudioFileIO.read(new File(path)).getTag();
            MetaData metaData = new MetaData();
            metaData.setTitle(getField(tag, FieldKey.TITLE));
            metaData.setArtist(getField(tag, FieldKey.ARTIST));
            metaData.setAlbum(getField(tag, FieldKey.ALBUM));
            metaData.setYear(getField(tag, FieldKey.YEAR));
            // Track and disc stay as the text that getFirst returns, and no number parsing
            // happens.
            metaData.setTrackNumber(getField(tag, FieldKey.TRACK));
            metaData.setDiscNumber(getField(tag, FieldKey.DISC_NO));
            metaData.setStyle(getField(tag, FieldKey.GENRE));
            metaData.setAlbumArtist(getField(tag, FieldKey.ALBUM_ARTIST));
            metaData.setCompose(getField(tag, FieldKey.COMPOSER));
            return metaData;
        } catch (Exception e) {
            Log.e(TAG, "cannot read tags of " + path, e);
            return null;
        }
    }

    private static String getField(Tag tag, FieldKey key) {
        // getFirst returns an empty string for a field the tag lacks, so every setter gets a
        // non-null value.
        return tag == null ? "" : tag.getFirst(key);
    }

    /**
     * Writes every field; an empty one is removed from the tag.
     */
    public static boolean setAudioMetaData(Activity activity, String path, MetaData metaData) {
        try {
            AudioFile audioFile = AudioFileIO.read(new File(path));
            // Creating the default tag lets a file that has no tag yet be written.
            Tag tag = audioFile.getTagOrCreateAndSetDefault();
            setField(tag, FieldKey.TITLE, metaData.getTitle());
            setField(tag, FieldKey.ARTIST, metaData.getArtist());
            setField(tag, FieldKey.ALBUM, metaData.getAlbum());
            setField(tag, FieldKey.YEAR, metaData.getYear());
            setField(tag, FieldKey.TRACK, metaData.getTrackNumber());
            setField(tag, FieldKey.DISC_NO, metaData.getDiscNumber());
            setField(tag, FieldKey.GENRE, metaData.getStyle());
            setField(tag, FieldKey.ALBUM_ARTIST, metaData.getAlbumArtist());
            setField(tag, FieldKey.COMPOSER, metaData.getCompose());
            // Nothing reaches the file until commit writes the changed tag into it in place, so an
            // exception before this line leaves the file as it was.
            audioFile.commit();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "cannot write tags of " + path, e);
            return false;
        }
    }

    private static void setField(Tag tag, FieldKey key, String value) throws Exception {
        // TextUtils.isEmpty is true for both null and "", so a cleared form field removes the
        // frame instead of writing an empty value.
        if (TextUtils.isEmpty(value)) {
            tag.deleteField(key);
        } else {
            tag.setField(key, value);
        }
    }

    /**
     * The first picture of the file, or null.
     */
    public static Bitmap getArtwork(String path) {
        try {
            Tag tag = AudioFileIO.read(new File(path)).getTag();
            // A file with no tag or no picture returns null here without an exception.
            Artwork artwork = tag == null ? null : tag.getFirstArtwork();
            if (artwork == null) {
                return null;
            }
            byte[] data = artwork.getBinaryData();
            // decodeByteArray returns null for bytes it cannot decode, so a null result can also
            // mean the picture is unreadable.
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            Log.e(TAG, "cannot read the cover of " + path, e);
            return null;
        }
    }

    /**
     * Replaces the pictures with bitmap as a JPEG front cover, or removes them all when bitmap is
     * null.
     */
    public static boolean saveArtwork(Activity activity, String path, Bitmap bitmap) {
        try {
            AudioFile audioFile = AudioFileIO.read(new File(path));
            Tag tag = audioFile.getTagOrCreateAndSetDefault();
            // Deleting first means the new cover replaces every old picture instead of adding to
            // them, and with a null bitmap the file ends up with no picture at all.
            tag.deleteArtworkField();
            if (bitmap != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // JPEG at quality 90; the bytes match the image/jpeg MIME type set below.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                Artwork artwork = ArtworkFactory.getNew();
                artwork.setBinaryData(out.toByteArray());
                artwork.setMimeType("image/jpeg");
                artwork.setPictureType(PictureTypes.DEFAULT_ID);
                tag.setField(artwork);
            }
            audioFile.commit();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "cannot save the cover of " + path, e);
            return false;
        }
    }
}
