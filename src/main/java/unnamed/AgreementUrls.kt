package unnamed

/** The addresses of the agreement's pages, from the app's settings (strings terms_url, privacy_url). */
object AgreementUrls {
    /**
     * This reads LocalInfo.context at call time, so it works only after the app has set it.
     */
    fun termsUrl(): String = LocalInfo.context.getString(R.string.terms_url)

    fun privacyUrl(): String = LocalInfo.context.getString(R.string.privacy_url)
}
