package bralanor.RNModules.reverie.models;

import java.util.List;

/**
 * The "payload" of the HMS getHelpConfig reply (Gson).
 */
public class PayLoadModel {
    private List<ConfigurationData> configurationData;
    private Attributes attributes;

    public List<ConfigurationData> getConfigurationData() { return configurationData; }
    public Attributes getAttributes() { return attributes; }
    public void setAttributes(Attributes attributes) { this.attributes = attributes; }
}
