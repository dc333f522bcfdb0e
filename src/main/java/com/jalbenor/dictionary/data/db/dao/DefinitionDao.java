/*
 * Loads a word's definition as finished HTML. loadDefinitionById watches the content-provider row
 * for the word, and on each emission createDefinition reads that row's offsets and flags. It pulls
 * the article bytes from a bundled asset file and, when extra content is flagged and its delivered
 * file resolves to a path, appends bytes from that file too. The combined text is placed into an
 * HTML template from assets, with its style, script, device and dark-mode slots filled, then
 * passed through ArticleHtmlUtils.
 */
package com.jalbenor.dictionary.data.db.dao;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;

import com.jalbenor.dictionary.data.Data;
import com.jalbenor.dictionary.domain.usecases.PlayAssetDeliveryUseCase;
import com.jalbenor.dictionary.model.Definition;
import com.jalbenor.dictionary.model.WordRecord;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.util.ArticleHtmlUtils;
import com.jalbenor.dictionary.util.MWStatsManager;
import com.stanfy.enroscar.io.IoUtils;

import com.squareup.sqlbrite.BriteContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class DefinitionDao {

  private static final String TAG = "WordDefinitionLoader";

  @Inject
  Context context;

  @Inject
  BriteContentResolver briteResolver;

  @Inject
  PlayAssetDeliveryUseCase playAssetDeliveryUseCase;

  /**
   * Expects the cursor to be already positioned on a definition row; every value comes from that
   * one row.
   */
  private Definition createDefinition(final Cursor cursor, final String optionalCss,
      final boolean isDarkMode) throws IOException {

    long id = cursor.getLong(cursor.getColumnIndex("id"));
    long offset = cursor.getLong(cursor.getColumnIndex("offset"));
    long len = cursor.getLong(cursor.getColumnIndex("len"));
    long downloadableOffset = cursor.getLong(cursor.getColumnIndex("down_offset"));
    long downloadableLen = cursor.getLong(cursor.getColumnIndex("down_len"));

    boolean hasThesaurus =
        cursor.getInt(cursor.getColumnIndex("thesaurus")) == 1;
    boolean hasDictionary =
        cursor.getInt(cursor.getColumnIndex("dictionary")) == 1;
    boolean hasLegal =
        cursor.getInt(cursor.getColumnIndex("legal")) == 1;
    boolean hasMedical =
        cursor.getInt(cursor.getColumnIndex("medical")) == 1;
    boolean hasKids =
        cursor.getInt(cursor.getColumnIndex("kids")) == 1;

    boolean hasDownloadableDictionary =
        cursor.getInt(cursor.getColumnIndex("dictionary_downloadable")) == 1;

    // Any one of these four flags makes the method try to append the downloadable part.
    boolean hasDownloadableContent =
        hasLegal || hasMedical || hasKids || hasDownloadableDictionary;

    AssetManager assetManager = context.getResources().getAssets();

    // definitions are split into data files of 10000 entries each
    String definitionFileName =
        String.format("db/defs/definitions_%s.dat",
            String.valueOf(id / 10000L));
    String definitionFileNameDownloadable =
        String.format("downloadable/defs/definitions_%s.dat",
            String.valueOf(id / 10000L));

    // The downloadable file uses the same bucket as the bundled one, so id 123456 gives
    // definitions_12.dat in both folders. A null path skips the downloadable part.
    String absoluteAssetPath =
        playAssetDeliveryUseCase.getAbsoluteAssetPath(definitionFileNameDownloadable);
    String amazonCss = "";

    // read full article template
    final String articleTemplate =
        IoUtils.streamToString(assetManager.open("html/definitionTemplate.html"), null);

    Definition definition;

    InputStream downloadableInputStream = null;
    InputStream inputStream = null;
    try {
      inputStream = assetManager.open(definitionFileName);

      if (hasDownloadableContent && absoluteAssetPath != null) {
        File file = new File(absoluteAssetPath);
        downloadableInputStream = new FileInputStream(file);
      }

      // skip must land exactly on the offset or the read would start inside another entry, so any
      // shortfall throws.
      if (offset != inputStream.skip(offset)) {
        throw new RuntimeException("Can not go to definition offset");
      }

      byte[] byteArray = this.readDefinitionFromStream(inputStream, len);
      // The bytes are decoded with the platform default charset.
      String contentString = "" + new String(byteArray);

      // The downloadable bytes are appended straight after the bundled text, so the template
      // receives both as one definition.
      if (hasDownloadableContent && downloadableInputStream != null) {
        if (downloadableOffset != downloadableInputStream.skip(downloadableOffset)) {
          throw new RuntimeException("Can not go to downloadable offset");
        }
        byte[] downloadableBytesArray =
            this.readDefinitionFromStream(downloadableInputStream, downloadableLen);
        contentString += new String(downloadableBytesArray);
      }

      // Content is first set to the raw text, which getContent reads back for the template, and is
      // then overwritten with the finished HTML, so this order matters.
      definition = new Definition();
      definition.setId(id);
      definition.setContent(contentString);

      definition.setHasThesaurus(hasThesaurus);
      definition.setHasDictionary(hasDictionary);
      definition.setHasLegal(hasLegal);
      definition.setHasKids(hasKids);
      definition.setHasMedical(hasMedical);
      definition.setHasDownloadableDictionary(hasDownloadableDictionary);

      // Empty when dark mode is off, which simply removes the placeholder.
      String darkMode = (isDarkMode) ? "<link rel=\"stylesheet\" href=\"css/darkmode.css\" type=\"text/css\" />" : "";

      // read article data, replace placeholders in the template
      String content =
          articleTemplate.replace("/* optional css goes here */", (optionalCss != null) ? optionalCss : amazonCss)
              .replace("<!-- deviceType -->", AppUtils.isTablet(context) ? "tablet" : "iphone")
              .replace("<!-- css fonts goes here -->", "css/fonts.css")
              .replace("<!-- css goes here -->", "css/definition-android.css")
              .replace("<!-- optional darkmode goes here -->", darkMode)
              .replace("<!-- optional css goes here -->", "<link rel=\"stylesheet\" href=\"css/actionbar-android.css\" type=\"text/css\" />")
              .replace("<!-- optional script goes here -->", "<script type=\"text/javascript\" src=\"js/definition-android.js\"></script>")
              .replace("<!-- premium -->", String.valueOf(false))
              .replace("<!-- definition goes here -->", definition.getContent());

      definition.setContent(ArticleHtmlUtils.hideArticleAttributes(content));

    } finally {
      // Runs whether reading succeeds or throws; downloadableInputStream is still null when no
      // file was opened.
      IoUtils.closeQuietly(inputStream);
      IoUtils.closeQuietly(downloadableInputStream);
    }

    return definition;
  }

  /**
   * Copies 1024-byte pages and then a tail, e.g. a dataLength of 2500 gives 2 full pages and a
   * remainder of 452. Any short read throws, so a returned array holds exactly dataLength bytes.
   */
  private byte[] readDefinitionFromStream(InputStream inputStream, long dataLength)
      throws IOException {
    ByteArrayOutputStream ous = null;

    try {
      byte[] buffer = new byte[1024];
      ous = new ByteArrayOutputStream();

      int fullPages = (int) (dataLength / 1024);

      for (int page = 0; page < fullPages; page++) {
        int read = readFully(inputStream, buffer, 1024);
        if (read != 1024) {
          throw new RuntimeException("Problem during word definition reading");
        }
        ous.write(buffer, 0, 1024);
      }

      int remainder = (int) (dataLength - fullPages * 1024);
      if (remainder > 0) {
        int read = readFully(inputStream, buffer, remainder);
        if (read != remainder) {
          throw new RuntimeException("Problem during word definition reading");
        }
        ous.write(buffer, 0, remainder);
      }
    } finally {
      // Closing a ByteArrayOutputStream leaves its buffer intact, so toByteArray below still
      // returns the written bytes.
      IoUtils.closeQuietly(ous);
    }

    return ous.toByteArray();
  }

  /**
   * Reads up to length bytes into buffer, repeating reads until length is reached or the stream
   * ends. Returns the number of bytes read.
   */
  private static int readFully(InputStream inputStream, byte[] buffer, int length)
      throws IOException {
    int total = 0;
    while (total < length) {
      int n = inputStream.read(buffer, total, length - total);
      // A negative count marks the end of the stream; the loop stops and the caller sees a total
      // below length. A length of 0 returns 0 without reading.
      if (n < 0) {
        break;
      }
      total += n;
    }
    return total;
  }

  /**
   * Load word definition.
   *
   * @param wordRecord soon to be definition owner
   * @param optionalCss css put into the template's optional css slot, may be null
   */
  public Observable<Definition> loadDefinitionById(WordRecord wordRecord, String optionalCss) {
    // The final true also listens to descendant URIs, so each change runs the mapping below again
    // and emits a fresh Definition.
    return briteResolver.createQuery(Data.uri().definitions(wordRecord.getWordId()), null, null, null, null, true)
        .map(query -> {
          Cursor cursor = null;
          try {
            cursor = query.run();
            if (cursor != null && cursor.moveToFirst()) {
              return createDefinition(cursor, optionalCss, AppUtils.isDarkMode(context));
            }
            MWStatsManager.error(context,
                TAG,
                new RuntimeException("No definition found for word: " + wordRecord));
          } catch (Throwable exc) {
            MWStatsManager.error(context,
                "Failed to fetch word definition",
                exc);
          } finally {
            AppUtils.closeCursor(cursor);
          }
          // Reached when no row exists or any step failed. The problem is logged and subscribers
          // receive null instead of an error.
          return null;
        }).observeOn(AndroidSchedulers.mainThread());
  }

}
