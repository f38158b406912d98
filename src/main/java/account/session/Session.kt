package account.session

/** The mine page's account session; it keeps a field of this type that nothing sets or reads. */
class Session
