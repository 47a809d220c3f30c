/*
 * Holds a verification result: a success flag, a response page and an optional error entity.
 */
package bralanor.domain.twofacauth.entities;

public class ResponseEntity {

    /**
     * Starts as false, so a result counts as unsuccessful until setSucess(true) is called.
     */
    boolean isSucess = false;
    /**
     * Defaults to an empty string rather than null.
     */
    String responsePage = "";
    /**
     * Stays null unless an error entity is set.
     */
    ErrorEntity errorEntity = null;

    public boolean isSucess() {
        return isSucess;
    }

    public void setSucess(boolean sucess) {
        isSucess = sucess;
    }

    public String getResponsePage() {
        return responsePage;
    }

    public void setResponsePage(String responsePage) {
        this.responsePage = responsePage;
    }

    public ErrorEntity getErrorEntity() {
        return errorEntity;
    }

    public void setErrorEntity(ErrorEntity errorEntity) {
        this.errorEntity = errorEntity;
    }


}
