/*
 * Immutable value object holding a pack's storage method, path and assets path, with equality,
 * hashing and a readable form built from those three fields. Equality accepts any PackLocation and
 * compares through its getters, so an instance of another subclass with the same three values
 * counts as equal.
 */
package app.oblanex;

import app.text.MessageFormat;

public final class AssetPackLocation
  extends PackLocation
{
  public final int storageMethod;
  public final String path;
  public final String assetsPath;
  
  @Override
  public final boolean equals(Object obj)
  {
    if (obj == this) {
      return true;
    }
    if ((obj instanceof PackLocation))
    {
      PackLocation pl = (PackLocation)obj;
      if (this.storageMethod == pl.getStorageMethod())
      {
        String str2 = this.path;
        // A null field matches only a null getter result; non-null values are compared with
        // String.equals.
        if (str2 == null ? 
          pl.getPath() == null : str2.equals(pl.getPath()))
        {
          String str1 = this.assetsPath;
          if (str1 == null ? 
            pl.getAssetsPath() == null : str1.equals(pl.getAssetsPath())) {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  @Override
  public final String getAssetsPath()
  {
    return this.assetsPath;
  }
  
  @Override
  public final String getPath()
  {
    return this.path;
  }
  
  @Override
  public final int getStorageMethod()
  {
    return this.storageMethod;
  }
  
  @Override
  public final int hashCode()
  {
    // Each field is mixed in with XOR and the multiplier; a null string contributes 0 in place of
    // its hashCode, so null fields never throw here.
    int hash = (this.storageMethod ^ 0xF4243) * 1000003;
    String str = this.path;
    int pathHash;
    if (str != null) {
      pathHash = str.hashCode();
    } else {
      pathHash = 0;
    }
    int assetsHash = 0;
    int combined = (hash ^ pathHash) * 1000003;
    
    str = this.assetsPath;
    if (str != null) {
      assetsHash = str.hashCode();
    }
    return combined ^ assetsHash;
  }
  
  @Override
  public final String toString()
  {
    int pack = this.storageMethod;
    String path = this.path;
    String as = this.assetsPath;
    // String.valueOf turns a null field into "null", so a null path still adds 4 to the capacity;
    // the 68 added leaves room for the fixed label text and the storage method digits.
    int length = String.valueOf(path).length();
    int length1 = String.valueOf(as).length();
    return MessageFormat.appendAll(new StringBuilder(length + 68 + length1).append("AssetPackLocation{packStorageMethod=")
      .append(pack).append(", path=").append(path), ", assetsPath=", as, "}");
  }
    
  public AssetPackLocation(final int storage, final String path, final String assets) {
    this.storageMethod = storage;
    this.path = path;
    this.assetsPath = assets;
  }
}
