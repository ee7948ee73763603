package unnamed;

public final class ResourceKey {
    public String key;
    public String value;
    public String source;
}
