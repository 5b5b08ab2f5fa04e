/*
 * Mutable data holder for one document entry: a name, a size kept as text rather than a number, a
 * uuid and a flag saying whether a PDF exists. Each field starts as null or false until its setter
 * is called.
 */
package com.cylaria.qcr.qkkocr.bean;

public class DocumentsBean {
    private String name;
    private String size;
    private String uuid;
    private boolean hasPdf;

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isHasPdf() {
        return hasPdf;
    }

    public void setHasPdf(boolean hasPdf) {
        this.hasPdf = hasPdf;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
