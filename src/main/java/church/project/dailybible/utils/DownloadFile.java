/*
 * Describes one download: its source URL, target folder, file title and extension, plus an order
 * and a key. DownloadSingleFileTask saves the file to savePathFolder + "/" + fileTitle +
 * fileExtension, so the extension carries its own dot. Folder /a, title Gen and extension .mp3
 * give /a/Gen.mp3.
 */
package church.project.dailybible.utils;

public class DownloadFile {
    private String urlDownload;
    private String fileTitle;
    private String savePathFolder;
    private String fileExtension;
    private int order;
    private String downloadKey;

    public String getDownloadKey() {
        return downloadKey;
    }

    public void setDownloadKey(String downloadKey) {
        this.downloadKey = downloadKey;
    }

    public String getUrlDownload() {
        return urlDownload;
    }

    public void setUrlDownload(String urlDownload) {
        this.urlDownload = urlDownload;
    }

    public String getFileTitle() {
        return fileTitle;
    }


    public void setFileTitle(String fileTitle) {
        this.fileTitle = fileTitle;
    }

    public String getSavePathFolder() {
        return savePathFolder;
    }

    public void setSavePathFolder(String savePathFolder) {
        this.savePathFolder = savePathFolder;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
