package platform.core.ui.util.upload;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A file to upload with a post, and its media type.
 */
public class AttachmentFile {

    private final File file;
    private final String mimeType;

    public AttachmentFile(File file, String mimeType) {
        this.file = file;
        this.mimeType = mimeType;
    }

    public File getFile() {
        return file;
    }

    /** The file as a part of a multipart form, under the given field name. */
    public MultipartBody.Part toPart(String fieldName) {
        return MultipartBody.Part.createFormData(fieldName, file.getName(), RequestBody.create(MediaType.parse(mimeType), file));
    }
}
