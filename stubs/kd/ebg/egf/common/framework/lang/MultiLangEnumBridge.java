package kd.ebg.egf.common.framework.lang;

import kd.bos.dataentity.resource.ResManager;

/**
 * Stands in for the receipt host's multi-language text: a text with its resource key.
 */
public class MultiLangEnumBridge {
    private final String text;
    private final String key;
    private final String project;

    public MultiLangEnumBridge(String text, String key, String project) {
        this.text = text;
        this.key = key;
        this.project = project;
    }

    public String getDescription() {
        return ResManager.loadKDString(text, key, project);
    }
}
