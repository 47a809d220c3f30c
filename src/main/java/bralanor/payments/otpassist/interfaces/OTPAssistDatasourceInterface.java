/*
 * Declares lookups that return form field values by id, either one at a time or as a map for a
 * list of ids.
 */
package bralanor.payments.otpassist.interfaces;

import java.util.List;
import java.util.Map;

public interface OTPAssistDatasourceInterface {
    Map<String, Object> getValuesOfFields(List<String> formFieldIds);
    Object getValue(String formFieldId);
}
