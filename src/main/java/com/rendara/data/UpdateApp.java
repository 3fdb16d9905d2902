/*
 * Describes one app update package: its package name, download URL, tips and version. ActCls
 * downloads an entry's URL to a file named after its package. Equality and hashing use only the
 * package name, so two entries for one package with different versions or URLs count as equal.
 */
package com.rendara.data;

/**
 * An update package of one app; two entries are equal when they name the same package.
 */
public class UpdateApp {
    private String packageName;
    private String url;
    private String tips;
    private int version;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        // An entry with a null package name is equal to no other entry.
        return o instanceof UpdateApp && packageName != null
                && packageName.equals(((UpdateApp) o).packageName);
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals; entries with no package name hash to 0.
        return packageName == null ? 0 : packageName.hashCode();
    }

    @Override
    public String toString() {
        return "UpdateApp{" + packageName + " v" + version + " " + url + "}";
    }
}
