/*
 * Value object pairing a total byte count with a map of per-pack states, with equality and hashing
 * over both. Equality accepts any AbstractPackStates and compares through its getters.
 */
package app.oblanex;

import app.init.StatesFormat;
import com.google.android.play.core.assetpacks.AssetPackState;

import java.util.HashMap;
import java.util.Map;

public final class PackStates
  extends AbstractPackStates
{
  public final long totalBytes;
  public final Map packStates;
  
  @Override
  public final boolean equals(Object obj)
  {
    if (obj == this) {
      return true;
    }
    if ((obj instanceof AbstractPackStates))
    {
      AbstractPackStates ps = (AbstractPackStates)obj;
      if ((this.totalBytes == ps.getTotalBytes()) && (this.packStates.equals(ps.getPackStates()))) {
        return true;
      }
    }
    return false;
  }
  
  @Override
  public final Map<String, AssetPackState> getPackStates()
  {
    return this.packStates;
  }
  
  @Override
  public final long getTotalBytes()
  {
    return this.totalBytes;
  }
  
  @Override
  public final int hashCode()
  {
    long l = this.totalBytes;
    // The long is folded into an int by XORing its halves; for example totalBytes 2^32 + 5 gives 1
    // ^ 5 = 4.
    int i = (int)(l ^ l >>> 32);
    return (i ^ 0xF4243) * 1000003 ^ this.packStates.hashCode();
  }
  
  @Override
  public final String toString()
  {
    long l = this.totalBytes;
    String str = this.packStates.toString();
    return StatesFormat.appendAll(new StringBuilder(str.length() + 61).append("AssetPackStates{totalBytes=").append(l)
      .append(", packStates="), str, "}");
  }
    
  public PackStates(long total, HashMap session) {
    this.totalBytes = total;
    // The given map is stored as is, without a copy, so later changes to it show through
    // getPackStates.
    this.packStates = session;
  }
}
