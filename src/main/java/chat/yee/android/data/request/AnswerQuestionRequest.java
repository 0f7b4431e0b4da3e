package chat.yee.android.data.request;

/**
 * Body of answering a story question. No caller builds one yet.
 */
public class AnswerQuestionRequest {
}
