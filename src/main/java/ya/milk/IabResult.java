package ya.milk;

/**
 * 結果を表すクラスです。
 */
public class IabResult {
    /**
     * @param response レスポンスコード
     * @param message 結果に関する追加のメッセージ（空またはnullの場合はレスポンスコードの説明のみ）
     */
    public IabResult(int response, String message) {
        mResponse = response;
        // A null or whitespace-only message falls back to the code's description alone.
        if (message == null || message.trim().length() == 0) {
            mMessage = IabHelper.getResponseDesc(response);
        } else {
            // A message "x" becomes "x (response: " followed by the code's description and ")".
            mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }
    
    /**
     * getResponseはレスポンスコードを返します。（成功とエラーの整数型）
     * 
     * @return int レスポンスコード
     */
    public int getResponse() {
        return mResponse;
    }
    
    /**
     * getMessageは結果のメッセージとレスポンスコードの読み取り可能な説明を含みます。
     * 
     * @return String メッセージ
     */
    public String getMessage() {
        return mMessage;
    }
    
    /**
     * isSuccess は、レスポンスコードが成功(0)ならtrue、それ以外はfalseを返します。
     * 
     * @return boolean　購入の結果
     */
    public boolean isSuccess() {
        // Only code 0 counts as success; any other value, negative included, is a failure.
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }
    
    /**
     * isFailure は、失敗ならtrue、成功ならfalseを返します。
     * 
     * @return boolean 購入の結果
     */
    public boolean isFailure() {
        // Defined as the negation, so exactly one of isSuccess and isFailure is true.
        return !isSuccess();
    }
    
    /**
     * toString 
     * @return 結果の説明
     */
    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
    
    /**
     * レスポンスコード
     */
    int mResponse;
    /**
     * メッセージ
     */
    String mMessage;
}
