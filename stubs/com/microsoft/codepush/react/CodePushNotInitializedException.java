// Stand-in for CodePush's CodePushNotInitializedException (react-native-code-push, not served).
package com.microsoft.codepush.react;

public class CodePushNotInitializedException extends RuntimeException {
}
