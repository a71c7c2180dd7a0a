package com.melnotia.maimai.net.model.faq;

/**
 * A frequent question: its title and the H5 page that answers it.
 */
public class FaqItem {

    public String name;

    public String url;
}
