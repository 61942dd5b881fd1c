// Stands in for the backend's question banks, practice and homework submission endpoints.
package standin;

class PracticeApi {
	static void register(Server s) {
	}
}
