// Stands in for the backend's homework results, details, follow-ups, Me tab counts and messages endpoints.
package standin;

class ResultsApi {
	static void register(Server s) {
	}
}
