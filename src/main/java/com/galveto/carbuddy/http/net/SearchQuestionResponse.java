package com.galveto.carbuddy.http.net;

/**
 * One question found by the question search (searchQuestion); its fields are those of a Q&A home
 * row.
 */
public class SearchQuestionResponse extends QaHomePagerResponse {
}
