/*
 * Maps a verify reply, AuthResponse, to a ResponseEntity, and hands the nested error to the
 * ErrorEntityMapper supplied at construction.
 */
package bralanor.data.twofacauth;

import bralanor.data.twofacauth.model.AuthResponse;
import bralanor.domain.twofacauth.Mapper;
import bralanor.domain.twofacauth.entities.ResponseEntity;

public class ResponseEntityMapper extends Mapper<AuthResponse, ResponseEntity> {
  ErrorEntityMapper errorEntityMapper = null;

  public ResponseEntityMapper(ErrorEntityMapper errorEntityMapper) {
    this.errorEntityMapper = errorEntityMapper;
  }

  @Override
  public ResponseEntity mapFrom(AuthResponse from) {
    ResponseEntity responseEntity = new ResponseEntity();
    responseEntity.setSucess(from.isSuccessful());
    responseEntity.setResponsePage(from.getRedirectPage());
    // The nested error is mapped even when the reply reports success, so getAuthError must not
    // return null, since ErrorEntityMapper reads it directly.
    responseEntity.setErrorEntity(errorEntityMapper.mapFrom(from.getAuthError()));

    return responseEntity;
  }
}
