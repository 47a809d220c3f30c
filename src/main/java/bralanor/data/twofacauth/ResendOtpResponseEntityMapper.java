/*
 * Turns the server's reply to a resend request into a ResendOtpResponseEntity by carrying over the
 * success flag and the transaction id.
 */
package bralanor.data.twofacauth;

import bralanor.data.twofacauth.model.ResendOtpResponse;
import bralanor.domain.twofacauth.Mapper;
import bralanor.domain.twofacauth.entities.ResendOtpResponseEntity;

public class ResendOtpResponseEntityMapper extends Mapper<ResendOtpResponse, ResendOtpResponseEntity> {
  @Override
  public ResendOtpResponseEntity mapFrom(ResendOtpResponse from) {
    ResendOtpResponseEntity resendOtpResponseEntity = new ResendOtpResponseEntity();
    resendOtpResponseEntity.setSucess(from.isSuccessful());
    // The transaction id is passed on as it is, with no check or change.
    resendOtpResponseEntity.setTransactionId(from.getTransactionId());
    return resendOtpResponseEntity;
  }
}
