/*
 * Manages one downloadable Lucene index kept in its own directory. updateIndex fetches a versioned
 * zip when the remote version is newer, unpacks it and verifies the result with checkIndexExists.
 * searchTitles reads hits from the directory in indexPath into TitleData rows. version and
 * indexPath are public, start null and are not assigned here, so callers set version to skip
 * downloads that are not newer, and set indexPath before searching.
 */
package app.search;

import app.http.HttpBody;
import app.http.HttpResponse;
import app.text.TextHelper;
import app.update.UpdateInfo;
import app.util.DownloadManager;
import app.util.FileHelper;

import android.text.TextUtils;

import com.melmeria.db.datas.TitleData;
import com.melmeria.db.gens.TitleDataDao;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.ZipFile;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.FSDirectory;

public final class SearchIndex {

    public String indexPath = null;
    /**
     * Local version held as a decimal long string; null or empty makes updateIndex download
     * whatever the remote version is.
     */
    public String version = null;
    public String dirPath = null;
    public String name = null;
    public String group = null;

    public SearchIndex(String dirPath, String group, String name) {
        // Joins dirPath, the platform separator and name, so each index gets its own subdirectory,
        // which is created with its parents if absent.
        File file = new File(TextHelper.appendTwoStrings(TextHelper.newBuilderString(dirPath), File.separator, name));
        if (!file.exists()){
            file.mkdirs();
        }
        this.dirPath = file.getAbsolutePath();
        this.name = name;
        this.group = group;
    }

    /**
     * Returns true only when destFile lists at least one entry, the entry count equals
     * updateInfo.fileCount (checked only if updateInfo is non-null), and no entry is zero bytes;
     * for example, fileCount 5 with 4 extracted files gives false.
     */
    public boolean checkIndexExists(File destFile, UpdateInfo updateInfo) {
        boolean result = false;
        int luceneFNum = 0;
        File[] luceneFiles = null;

        if (destFile.exists()) {
            luceneFiles = destFile.listFiles();
        }
        // listFiles gives null for a path that is not a readable directory, which is treated like
        // an empty one.
        if (luceneFiles == null) {
            luceneFNum = 0;
        } else {
            luceneFNum = luceneFiles.length;
        }

        if (luceneFNum == 0) {
            result = false;
            return result;
        }
        if (updateInfo != null) {
            if (updateInfo.fileCount != luceneFNum) {
                result = false;
                return result;
            }
        }
        if (luceneFiles != null) {
            for (int i = 0; i < luceneFiles.length; i++) {
                File luceneFile = luceneFiles[i];
                if (luceneFile.length()==0){
                    result = false;
                    return result;
                }
            }
        }

        result = true;
        return result;
    }

    /**
     * Returns true only after a complete download, extraction and a passing checkIndexExists on
     * dirPath/remoteVersion; any exception, including a non-numeric version string, is caught and
     * yields false.
     */
    public boolean updateIndex(UpdateInfo updateInfo) {
        String remoteVersion = updateInfo.version;
        boolean isDown = false;

        try {
            // Versions compare numerically: local 20 against remote 20 or 19 returns false before
            // any disk work, while remote 21 goes on to download.
            if (!TextUtils.isEmpty(version) && Long.parseLong(version) >= Long.parseLong(remoteVersion)){
                return false;
            }

            FileHelper.deleteFiles(dirPath, ".zip", null);
            String downUrl = String.format("%s/%s/%s/%s/%s%s", "https://files.example", "lucene", group, name, remoteVersion, ".zip");
            HttpBody response = null;
            BufferedInputStream bis = null;
            BufferedOutputStream bos = null;

            File diskF = new File(dirPath, remoteVersion + ".zip");
            File diskFParent = null;

            // Three retries after the first try, so at most four downloads are attempted.
            int retryCount = 3;
            long contentLength = 0;


            while (true) {
                response = null;
                bis = null;
                bos = null;
                try {
                    // Each attempt starts from a new empty file, so bytes from a failed attempt
                    // never count toward the length check.
                    if (diskF.exists()) diskF.delete();
                    diskFParent = diskF.getParentFile();
                    if (!diskFParent.exists())
                        diskFParent.mkdirs();
                    if (diskFParent.exists())
                        diskF.createNewFile();

                    bos = new BufferedOutputStream(new FileOutputStream(diskF));

                    HttpResponse httpResponse = DownloadManager.getInstance().get(downUrl);
                    response = httpResponse == null ? null : httpResponse.body;
                    contentLength = response.contentLength();

                    bis = new BufferedInputStream(response.byteStream());
                    byte[] buf = new byte[4096];
                    int len = 0;
                    while ((len = bis.read(buf)) > 0){
                        bos.write(buf, 0, len);
                    }
                    bos.flush();
                } catch(Exception e){
                    e.printStackTrace();
                } finally {
                    // Each close has its own try, so a null stream or a failing close does not
                    // skip the ones after it.
                    try {
                        response.close();
                    } catch (Exception ignored) {
                    }
                    try {
                        bis.close();
                    } catch (Exception ignored) {
                    }
                    try {
                        bos.close();
                    } catch (Exception ignored) {
                    }
                }

                // Success needs a positive reported length and at least that many bytes on disk; a
                // length of zero or below counts as failure even if bytes arrived.
                if ((contentLength > 0 && diskF.length() >= contentLength)){
                    isDown = true;
                } else {
                    isDown = false;
                }

                // a failed download is tried again while the retry count is above zero
                if (!isDown && retryCount > 0){
                    --retryCount;
                    continue;
                }
                break;
            }


            if (isDown) {
                // Unpacks the whole archive into dirPath and removes the zip; the index must then
                // sit in a subdirectory named after remoteVersion, which checkIndexExists checks
                // against updateInfo.
                ZipFile zip = new ZipFile(diskF);
                zip.extractAll(dirPath);
                if (diskF.exists()) diskF.delete();
                File destFile = new File(dirPath, remoteVersion);
                isDown = checkIndexExists(destFile, updateInfo);
            }

            return isDown;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isDown;
    }

    /**
     * Returns every hit for query as TitleData in the searcher's ranking order, an empty list when
     * nothing matches, or null if opening, searching or reading a field fails.
     */
    public List<TitleData> searchTitles(Query query){
        IndexReader reader = null;
        FSDirectory fsDirectory = null;
        try {
            List<TitleData> list = new ArrayList<>();
            fsDirectory = FSDirectory.open(new File(indexPath));
            reader = DirectoryReader.open(fsDirectory);
            IndexSearcher searcher = new IndexSearcher(reader);
            // Integer.MAX_VALUE as the limit asks for all matching documents rather than a top
            // page.
            TopDocs topDocs = searcher.search(query, Integer.MAX_VALUE);
            ScoreDoc[] list1 = topDocs.scoreDocs;
            for (int i = 0; i < list1.length; i++) {
                Document doc = searcher.doc(list1[i].doc);
                TitleData td = new TitleData();
                // Mid and PinYinNum are stored as text and parsed back to int; a missing or
                // non-numeric value throws and makes the whole call return null.
                td.setMid(Integer.parseInt(doc.get(TitleDataDao.Properties.Mid.columnName)));
                td.setSrcText(doc.get(TitleDataDao.Properties.SrcText.columnName));
                td.setChsText(doc.get(TitleDataDao.Properties.ChsText.columnName));
                td.setPinYin(doc.get(TitleDataDao.Properties.PinYin.columnName));
                td.setPinYinNoSpace(doc.get(TitleDataDao.Properties.PinYinNoSpace.columnName));
                td.setPinYinNum(Integer.parseInt(doc.get(TitleDataDao.Properties.PinYinNum.columnName)));
                td.setLetter(doc.get(TitleDataDao.Properties.Letter.columnName));
                td.setTextType(doc.get(TitleDataDao.Properties.TextType.columnName));
                td.setImg(doc.get(TitleDataDao.Properties.Img.columnName));
                td.setCid(doc.get(TitleDataDao.Properties.Cid.columnName));
                td.setPid(doc.get(TitleDataDao.Properties.Pid.columnName));
                list.add(td);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The reader is closed before the directory it reads from, on both success and
            // failure.
            if (reader != null) try { reader.close(); } catch (Exception ignored) {}
            if (fsDirectory != null) try { fsDirectory.close(); } catch (Exception ignored) {}
        }
    }

    public String getIndexPath() {
        return indexPath;
    }

    public String getName() {
        return name;
    }

}
