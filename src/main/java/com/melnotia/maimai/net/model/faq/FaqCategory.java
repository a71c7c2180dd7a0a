package com.melnotia.maimai.net.model.faq;

import java.util.List;

/**
 * A tab of frequent questions: its title and its questions.
 */
public class FaqCategory {

    public String name;

    public List<FaqItem> items;
}
