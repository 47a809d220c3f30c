/*
 * Converts an AuthError read from the server into a domain ErrorEntity by copying its code, its
 * message and its two boolean flags.
 */
package bralanor.data.twofacauth;

import bralanor.data.twofacauth.model.AuthError;
import bralanor.domain.twofacauth.Mapper;
import bralanor.domain.twofacauth.entities.ErrorEntity;

public class ErrorEntityMapper extends Mapper<AuthError, ErrorEntity> {
  @Override
  public ErrorEntity mapFrom(AuthError from) {
    // from must be non-null, because each of its getters is called on it directly.
    ErrorEntity errorEntity = new ErrorEntity();
    errorEntity.setErrorCode(from.getErrorCode());
    errorEntity.setErrorMessage(from.getErrorMessage());
    errorEntity.setDeviceId(from.isDeviceIdMissing());
    errorEntity.setVerificationText(from.isVerificationTextMissing());
    return errorEntity;
  }
}
