package app.clientserver

/**
 * The challenges of one getChallenges answer, in the order the server gave them.
 */
class ChallengeList(val challenges: List<ChallengeResponse>)
