// Stand-in for the kk securityhttp library's request-body entity (net.b.b, the bodyEntity of
// ApiRequest.requestWithBody): a file sent as one multipart form field.
package com.kk.securityhttp.net.b;

import java.io.File;

public class b {
    private final String name;
    private final File file;
    private final String contentType;

    public b(String name, File file, String contentType) {
        this.name = name;
        this.file = file;
        this.contentType = contentType;
    }

    /** The form field name. */
    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }

    /** The file's media type, e.g. "image/jpeg". */
    public String getContentType() {
        return contentType;
    }
}
